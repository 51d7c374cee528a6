// Stand-in of the Bukkit API (block-id era) for building and trying RandomLocation; not Bukkit.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;
	private final Map<String, Map<String, Object>> commands;

	/** Reads plugin.yml: name, version, main and commands. */
	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) {
		Map<String, Object> yaml = (Map<String, Object>) new Yaml().load(stream);
		// A missing name, version or main becomes the text "null" here, where Bukkit rejects the
		// file with an InvalidDescriptionException.
		this.name = String.valueOf(yaml.get("name"));
		this.version = String.valueOf(yaml.get("version"));
		this.main = String.valueOf(yaml.get("main"));
		Map<String, Map<String, Object>> commands = new LinkedHashMap<String, Map<String, Object>>();
		if (yaml.get("commands") instanceof Map) {
			for (Map.Entry<?, ?> command : ((Map<?, ?>) yaml.get("commands")).entrySet()) {
				Map<String, Object> options = new LinkedHashMap<String, Object>();
				if (command.getValue() instanceof Map) {
					options.putAll((Map<String, Object>) command.getValue());
				}
				commands.put(String.valueOf(command.getKey()), options);
			}
		}
		this.commands = commands;
	}

	public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
		this.name = pluginName;
		this.version = pluginVersion;
		this.main = mainClass;
		this.commands = new LinkedHashMap<String, Map<String, Object>>();
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public Map<String, Map<String, Object>> getCommands() {
		return commands;
	}
}
