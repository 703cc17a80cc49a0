package org.frs.zaldalix.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The program's configuration: the properties file named by the setting zaldalix.config (a system
 * or framework property), read at each look-up.
 */
public class ConfigurationManager {

	private final String file;

	public ConfigurationManager(String file) {
		this.file = file;
	}

	public String getProperty(String key) {
		// The file is read again on every call, so edits show at once, at the cost of one read per
		// key.
		Properties properties = new Properties();
		// A missing path or file gives null for every key; a read failure throws
		// UncheckedIOException.
		if (file != null && Files.exists(Path.of(file))) {
			try (Reader reader = Files.newBufferedReader(Path.of(file))) {
				properties.load(reader);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return properties.getProperty(key);
	}
}
