/* Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says of a plugin. */
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> commands = new ArrayList<>();

    /** For the stand-in plugins, which have no plugin.yml. */
    public PluginDescriptionFile(String name) {
        this.name = name;
        this.version = "stand-in";
        this.main = null;
    }

    public PluginDescriptionFile(InputStream pluginYml) throws IOException {
        try (InputStream in = pluginYml) {
            Map<?, ?> yml = new Yaml().load(in);
            // A missing key gives the text "null" here, whereas Bukkit's rejects a plugin.yml
            // without a name, version or main.
            name = String.valueOf(yml.get("name"));
            version = String.valueOf(yml.get("version"));
            main = String.valueOf(yml.get("main"));
            Object listed = yml.get("commands");
            for (Object command : listed instanceof Map ? ((Map<?, ?>) listed).keySet() : Collections.emptySet()) {
                commands.add(String.valueOf(command));
            }
        }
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

    public List<String> getCommands() {
        return commands;
    }
}
