/*
 * Registers the norrelix placeholder expansion with PlaceholderAPI. Only the total parameter
 * resolves, and it gives the player's sum from reward.yml.
 */
package top.norrelix.papi;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.entity.Player;

import top.norrelix.Main;

/**
 * %norrelix_total%: the player's total paid.
 */
public class Papi extends PlaceholderExpansion {
    private final Main plugin;

    public Papi(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "norrelix";
    }

    @Override
    public String getAuthor() {
        return String.join(", ", plugin.getDescription().getAuthors());
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        // Returning null for any other parameter, or when there is no player, marks the
        // placeholder as unknown to PlaceholderAPI.
        if (player != null && "total".equals(params)) {
            // Printed as a double, e.g. 25.5, or 0.0 for a player with no record.
            return String.valueOf(plugin.getRewardData().getDouble(player.getName()));
        }
        return null;
    }
}
