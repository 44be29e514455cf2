// Stand-in for the Bukkit API's Plugin: a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    String getName();
    PluginDescriptionFile getDescription();
    File getDataFolder();
    boolean isEnabled();
    void onEnable();
    void onDisable();
}
