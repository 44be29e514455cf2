/*
 * Reduces the server version to major.minor and compares it.
 */
package top.norrelix.utils;

import java.util.Arrays;

import org.bukkit.Bukkit;

import top.norrelix.bean.ServerVersionInfo;

/**
 * Compares the running server's "1.x" version, e.g. "1.16" for 1.16.5.
 */
public class ServerVersionUtils {

    public static String getVersion() {
        // "1.16.5-R0.1-SNAPSHOT" becomes "1.16": the text before the first dash is split on dots
        // and the first two parts are kept.
        String[] parts = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
        return parts[0] + "." + parts[1];
    }

    /**
     * Parses both versions and leaves the comparison to ServerVersionInfo.senior.
     */
    public static boolean senior(String version) {
        return parse(getVersion()).senior(parse(version));
    }

    public static boolean has(String... versions) {
        // An exact text match, so "1.8" matches a 1.8.8 server but "1.8.8" never matches anything.
        return Arrays.asList(versions).contains(getVersion());
    }

    private static ServerVersionInfo parse(String version) {
        String[] parts = version.split("\\.");
        ServerVersionInfo info = new ServerVersionInfo();
        info.setMajorVersion(Integer.parseInt(parts[0]));
        info.setSubVersion(Integer.parseInt(parts[1]));
        return info;
    }
}
