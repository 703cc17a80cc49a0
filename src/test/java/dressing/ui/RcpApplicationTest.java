/*
 * Starts the OSGi framework through the launcher, runs a probe class loaded from the dressing.ui
 * bundle inside it, optionally runs the application, then reads back the key=value pairs the probe
 * left in the dressing.probe system property. The pairs are gathered once before all tests and
 * checked for the library part's content, selection and disposal, and for window titles after
 * perspective switches.
 */
package dressing.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dressing.launch.Launcher;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the RCP application as the launcher does, with the probe of the test fragment inside it.
 */
public class RcpApplicationTest {

	/**
	 * Filled once by runApplication before any test reads it; the keys are the names the probe
	 * records.
	 */
	static final Map<String, String> seen = new HashMap<>();

	@BeforeAll
	static void runApplication() throws Exception {
		seen.putAll(runInFramework("dressing.ui.emf.MechanicdesignLibrary.RcpProbe", true));
	}

	/** Starts the framework as the launcher does, runs the probe inside it, and the application if asked. */
	public static Map<String, String> runInFramework(String probe, boolean application) throws Exception {
		BundleContext context = Launcher.startup();
		// The probe class lives in a fragment of dressing.ui, so it is loaded through that bundle;
		// get throws NoSuchElementException if the bundle is absent.
		Bundle bundle = Arrays.stream(context.getBundles()).filter(b -> "dressing.ui".equals(b.getSymbolicName())).findFirst().get();
		((Runnable) bundle.loadClass(probe).getConstructor().newInstance()).run();
		// EclipseStarter.run returns only when the application ends, which the probe brings about
		// by closing the workbench.
		if (application) {
			EclipseStarter.run(null);
		}
		EclipseStarter.shutdown();
		Map<String, String> seen = new HashMap<>();
		// Example: "designs=a,b;start=X;" gives designs mapped to a,b and start mapped to X; split
		// drops the trailing empty piece, and a value is everything after the first '='. An entry
		// without '=' makes substring throw, since indexOf then returns -1.
		for (String entry : System.getProperty("dressing.probe", "").split(";")) {
			seen.put(entry.substring(0, entry.indexOf('=')), entry.substring(entry.indexOf('=') + 1));
		}
		return seen;
	}

	@Test
	void libraryPartListsTheDesignsSelectsOneAndIsDisposedOnClose() {
		// No error key means the probe's checks ran to the end without throwing.
		assertEquals(null, seen.get("error"));
		assertEquals("Caisson bas,Colonne", seen.get("designs"));
		assertEquals("Colonne", seen.get("selection"));
		assertEquals("true", seen.get("disposed"));
	}

	@Test
	void windowTitleFollowsThePerspectiveChosenInTheMenu() {
		assertEquals("Biblioth\u00e8que", seen.get("start"));
		assertEquals("\u00c9diteur 3D", seen.get("\u00c9diteur 3D"));
		assertEquals("Biblioth\u00e8que", seen.get("Biblioth\u00e8que"));
		assertEquals("Biblioth\u00e8que", seen.get("notPerspective"));
	}
}
