/*
 * Cancels the hand swap for any player the plugin marks for interruption, so that player cannot
 * move items between the main hand and the off hand.
 */
package top.norrelix.events;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import top.norrelix.entites.PluginBasic;

/**
 * Blocks swapping hands while the player is paying.
 */
public class PlayerSwapHandItemsEvent implements Listener {
    private final PluginBasic plugin;

    public PlayerSwapHandItemsEvent(PluginBasic plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    private void onSwapHandItems(org.bukkit.event.player.PlayerSwapHandItemsEvent event) {
        // The swaps of all other players go through unchanged.
        if (plugin.isInterruptPlayerInteraction(event.getPlayer())) {
            event.setCancelled(true);
        }
    }
}
