// Stand-in for the Bukkit API's Material: the few item types the plug-in and its tests use.
package org.bukkit;

public enum Material {
    AIR, PAPER, ARROW, ENCHANTED_BOOK, MAP, FILLED_MAP, WHITE_STAINED_GLASS_PANE,
    EMERALD, DIAMOND, GOLDEN_APPLE, IRON_INGOT, BREAD, STONE;

    public static Material getMaterial(String name) {
        for (Material m : values()) if (m.name().equals(name)) return m;
        return null;
    }
}
