// Stand-in of the Bukkit API (block-id era) for building and trying RandomLocation; not Bukkit.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	/** The file's values; a file that is missing or cannot be read gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		// A null file fails here with a NullPointerException, unlike Bukkit, which rejects it with
		// an IllegalArgumentException.
		if (!file.exists()) {
			return new YamlConfiguration();
		}
		try {
			Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
			try {
				return read(reader);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Logger.getLogger("Minecraft").severe("Cannot load " + file + ": " + e);
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		try {
			return read(reader);
		} catch (RuntimeException e) {
			Logger.getLogger("Minecraft").severe("Cannot load configuration from stream: " + e);
			return new YamlConfiguration();
		}
	}

	private static YamlConfiguration read(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		Object loaded = new Yaml().load(reader);
		// A document whose top level is not a map gives an empty configuration here with nothing
		// logged, where Bukkit logs that the top level is not a map.
		if (loaded instanceof Map) {
			config.root = section((Map<?, ?>) loaded);
		}
		return config;
	}

	/** Keys become strings, as paths name them. */
	private static Map<String, Object> section(Map<?, ?> map) {
		Map<String, Object> section = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			Object value = entry.getValue();
			section.put(String.valueOf(entry.getKey()), value instanceof Map ? section((Map<?, ?>) value) : value);
		}
		return section;
	}

	@Override
	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setIndent(2);
		String dump = new Yaml(options).dump(root);
		return dump.equals("{}\n") ? "" : dump;
	}
}
