// Stand-in for the Bukkit API's PluginDescriptionFile: name, version, main class and authors from plugin.yml.
package org.bukkit.plugin;

import java.util.*;

public class PluginDescriptionFile {
    private final String name, version, main;
    private final List<String> authors = new ArrayList<>();

    public PluginDescriptionFile(Map<?, ?> yml) {
        // A missing key becomes the text "null" here, where Bukkit rejects such a plugin.yml.
        name = String.valueOf(yml.get("name"));
        version = String.valueOf(yml.get("version"));
        main = String.valueOf(yml.get("main"));
        if (yml.get("author") != null) authors.add(String.valueOf(yml.get("author")));
        if (yml.get("authors") instanceof List<?> l) l.forEach(a -> authors.add(String.valueOf(a)));
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public List<String> getAuthors() { return authors; }
}
