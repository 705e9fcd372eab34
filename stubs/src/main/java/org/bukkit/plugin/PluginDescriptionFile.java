/* Stand-in for Bukkit's PluginDescriptionFile (TokenShop's stand-in host): plugin.yml's name,
 * main class and commands. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final String name;
    private final String main;
    private final Map<String, Map<String, Object>> commands;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> map = (Map<String, Object>) new Yaml().load(stream);
        // A missing key gives the text "null" here; Bukkit rejects such a plugin.yml with
        // InvalidDescriptionException.
        name = String.valueOf(map.get("name"));
        main = String.valueOf(map.get("main"));
        Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) map.get("commands");
        commands = cmds == null ? new LinkedHashMap<String, Map<String, Object>>() : cmds;
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
