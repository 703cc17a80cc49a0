/*
 * Copies the three update sites into one temporary folder under subfolders 1, 2 and 3, points a
 * fresh zaldalix.properties at it through the zaldalix.config property, then runs the update probe
 * inside the framework without the application. Each result key is a build number followed by the
 * answer, 0 yes or 1 no. Each value lists the dialog titles, whether a restart happened, the
 * installed version, and whether the cancel message was logged.
 */
package zaldalix.p2.update;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Updates inside the framework with the real p2 bundles, against the shipped local update sites
 * (builds 1 and 2) and a site whose newer unit cannot be installed (build 3).
 */
class UpdateHandlerTest {

	static final Map<String, String> seen = new HashMap<>();

	@BeforeAll
	static void runUpdates() throws Exception {
		Path base = Files.createTempDirectory("site");
		for (String site : new String[] { "update-site/1", "update-site/2", "target/test-classes/update-site/3" }) {
			// The subfolder is named after the last character of the source path, 1, 2 or 3.
			Path folder = Files.createDirectories(base.resolve(site.substring(site.length() - 1)));
			for (File file : new File(site).listFiles()) {
				Files.copy(file.toPath(), folder.resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path config = base.resolve("zaldalix.properties");
		// The site URL is the base folder's URI; the probe later empties this file to check the
		// missing-setting error.
		Files.writeString(config, "URL_P2_SITE_UPDATE=" + base.toUri());
		System.setProperty("zaldalix.config", config.toString());
		seen.putAll(dressing.ui.RcpApplicationTest.runInFramework("zaldalix.p2.update.UpdateProbe", false));
	}

	@Test
	void acceptedUpdateInstallsTheNewerUnitAndRestarts() {
		// Build 2 answered yes: the newer 1.1.0 is installed and the restart is requested.
		assertEquals("Mise \u00e0 jour disponible,Red\u00e9marrage n\u00e9cessaire|true|1.1.0|false", seen.get("20"));
	}

	@Test
	void updateRulesNothingToUpdateFailureRefusalAndMissingSetting() {
		assertEquals("Mise \u00e0 jour disponible,Mise \u00e0 jour|false|1.0.0|false", seen.get("10"));
		assertEquals("Mise \u00e0 jour disponible,Erreur|false|1.0.0|false", seen.get("30"));
		assertEquals("Mise \u00e0 jour disponible|false|1.0.0|true", seen.get("21"));
		assertEquals("La propri\u00e9t\u00e9 'URL_P2_SITE_UPDATE' est manquante dans le fichier de configuration.", seen.get("missing"));
	}
}
