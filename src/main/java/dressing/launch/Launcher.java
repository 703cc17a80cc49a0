package dressing.launch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.BundleContext;

/**
 * Starts Equinox with the bundles of the class path (this project's classes among them) and runs
 * the application given on the command line, by default the product dressing.ui.product. The jars
 * that are not bundles (libGDX, LWJGL, javax.inject) are reached through boot delegation.
 */
public class Launcher {

	private static final List<String> STARTED = List.of("org.eclipse.core.runtime", "org.eclipse.equinox.common", "org.eclipse.equinox.event", "org.apache.felix.scr", "dressing.ui");

	public static void main(String[] args) throws Exception {
		startup(args);
		Object result;
		try {
			result = EclipseStarter.run(null);
		} catch (Throwable failure) {
			// The framework's threads would keep the JVM alive: it is shut down and the exit code says it failed.
			failure.printStackTrace();
			result = 1;
		}
		EclipseStarter.shutdown();
		// The application's result becomes the exit code when it is an Integer, and 0 otherwise.
		System.exit(result instanceof Integer code ? code : 0);
	}

	public static BundleContext startup(String... args) throws Exception {
		StringBuilder bundles = new StringBuilder();
		StringBuilder batikPath = new StringBuilder();
		Set<String> batikPackages = new TreeSet<>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File file = new File(entry);
			String name = symbolicName(file);
			// The framework jar is on the class path too, and it is already running as the system
			// bundle.
			if (name != null && !name.equals("org.eclipse.osgi")) {
				// A reference: URL installs the bundle in place from its jar or folder, without
				// copying it.
				bundles.append(",reference:").append(file.toURI()).append(STARTED.contains(name) ? "@start" : "");
			} else if (file.getName().matches("(batik-|xmlgraphics-|xml-apis-ext).*\\.jar")) {
				batikPath.append(batikPath.length() == 0 ? "" : ",").append("external:").append(file.getAbsolutePath());
				try (JarFile jar = new JarFile(file)) {
					// The package comes from the entry name:
					// org/apache/batik/css/engine/CSSEngine.class gives
					// org.apache.batik.css.engine. The TreeSet drops repeats.
					jar.stream().filter(e -> e.getName().endsWith(".class")).forEach(e -> batikPackages.add(e.getName().substring(0, e.getName().lastIndexOf('/')).replace('/', '.')));
				}
			}
		}
		// The CSS engine of the workbench requires Batik as a bundle; Maven Central serves plain jars,
		// so they are wrapped into one bundle that exports their packages.
		File batik = new File("target/rcp/org.apache.batik.css");
		new File(batik, "META-INF").mkdirs();
		// Bundle-ClassPath points at the jars through external: paths, so the folder holds only
		// the manifest.
		Files.writeString(new File(batik, "META-INF/MANIFEST.MF").toPath(), "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: org.apache.batik.css\nBundle-Version: 1.19.0\nBundle-ClassPath: "
				+ batikPath + "\nExport-Package: " + batikPackages.stream().map(p -> p + (p.startsWith("org.w3c.css.sac") ? ";version=1.3.0" : "")).collect(Collectors.joining(",")) + "\n");
		bundles.append(",reference:").append(batik.toURI());
		Map<String, String> properties = new HashMap<>();
		// substring(1) drops the leading comma that every append adds. The Batik entry is always
		// appended, so the string is never empty.
		properties.put("osgi.bundles", bundles.substring(1));
		// "app" makes the application class loader the parent, so the boot-delegated packages
		// below resolve from the class path jars.
		properties.put("osgi.parentClassloader", "app");
		properties.put("org.osgi.framework.bootdelegation", "javax.inject,com.badlogic.*,org.lwjgl.*,net.java.games.*,com.jcraft.*,javazoom.*");
		properties.put("osgi.configuration.area", new File("target/rcp/configuration").getAbsolutePath());
		properties.put("osgi.instance.area", new File("target/rcp/workspace").getAbsolutePath());
		// The configuration area is cleared on every start, so bundle state from an earlier class
		// path is not reused.
		properties.put("osgi.clean", "true");
		properties.put("eclipse.product", "dressing.ui.product");
		properties.put("eclipse.consoleLog", "true");
		// -Declipse.application selects another application, such as the update example's
		// dressing.ui.update.
		properties.put("eclipse.application", System.getProperty("eclipse.application", "org.eclipse.e4.ui.workbench.swt.E4Application"));
		EclipseStarter.setInitialProperties(properties);
		return EclipseStarter.startup(args, null);
	}

	/**
	 * Returns null for a folder without a manifest, a jar without one, or a manifest without
	 * Bundle-SymbolicName. Directives such as ";singleton:=true" are cut off. An entry that is
	 * neither a folder nor an openable jar makes JarFile throw.
	 */
	private static String symbolicName(File entry) throws IOException {
		Manifest manifest;
		if (entry.isDirectory()) {
			File file = new File(entry, "META-INF/MANIFEST.MF");
			if (!file.exists()) {
				return null;
			}
			try (InputStream in = new FileInputStream(file)) {
				manifest = new Manifest(in);
			}
		} else {
			try (JarFile jar = new JarFile(entry)) {
				manifest = jar.getManifest();
			}
		}
		String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
		return name == null ? null : name.split(";")[0].trim();
	}
}
