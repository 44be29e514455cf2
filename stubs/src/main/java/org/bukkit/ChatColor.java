// Stand-in for the Bukkit API's ChatColor: only the stripping of '§' colour codes.
package org.bukkit;

public final class ChatColor {
    private ChatColor() {}

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?s)§.", "");
    }
}
