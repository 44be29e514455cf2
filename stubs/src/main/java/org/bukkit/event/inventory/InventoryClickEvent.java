// Stand-in for the Bukkit API's InventoryClickEvent: a click on a raw slot of an open inventory view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot) { this.view = view; this.rawSlot = rawSlot; }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public InventoryView getView() { return view; }
    public int getRawSlot() { return rawSlot; }

    /** Raw slots past the top inventory are the player's: main rows (9..35) first, then the hotbar (0..8). */
    public ItemStack getCurrentItem() {
        Inventory top = view.getTopInventory();
        if (rawSlot < 0) return null;
        if (rawSlot < top.getSize()) return top.getItem(rawSlot);
        int k = rawSlot - top.getSize();
        if (k >= 36 || !(view.getPlayer() instanceof org.bukkit.entity.Player p)) return null;
        return p.getInventory().getItem(k < 27 ? k + 9 : k - 27);
    }

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
