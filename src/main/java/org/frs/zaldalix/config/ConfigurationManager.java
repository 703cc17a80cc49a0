package org.frs.zaldalix.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The program's configuration, read from the properties file named by the setting
 * zaldalix.config (a system or framework property).
 */
public class ConfigurationManager {

	private final Properties properties = new Properties();

	public ConfigurationManager(String file) {
		if (file != null && Files.exists(Path.of(file))) {
			try (Reader reader = Files.newBufferedReader(Path.of(file))) {
				properties.load(reader);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
