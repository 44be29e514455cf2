package top.norrelix.utils;

import java.io.File;

import top.norrelix.constant.FileName;
import top.norrelix.entites.PluginBasic;

/**
 * Data files in the plugin's folder.
 */
public class FileUtils {
    private final PluginBasic plugin;

    public FileUtils(PluginBasic plugin) {
        this.plugin = plugin;
    }

    public boolean isConfigFileExists() {
        return new File(plugin.getDataFolder(), FileName.CONFIG).exists();
    }

    /**
     * With saveDefault, a missing file is written from the jar's default first.
     */
    public File getYmlFile(String name, boolean saveDefault) {
        File file = new File(plugin.getDataFolder(), name);
        if (saveDefault && !file.exists()) {
            plugin.saveResource(name, false);
        }
        return file;
    }
}
