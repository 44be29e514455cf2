// Stand-in for the Bukkit API's PlayerItemHeldEvent: a player switches the held hotbar slot.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerItemHeldEvent extends PlayerEvent implements Cancellable {
    private final int previous, next;
    private boolean cancelled;

    public PlayerItemHeldEvent(Player player, int previousSlot, int newSlot) { super(player); previous = previousSlot; next = newSlot; }

    public int getPreviousSlot() { return previous; }
    public int getNewSlot() { return next; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
