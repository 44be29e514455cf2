// Stand-in for the Bukkit API's PlayerInventory: 36 slots, a held hotbar slot (0..8) and an off hand.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Holds only the 36 storage slots, while Bukkit's player inventory also counts armour and off
 * hand, 41.
 */
public class PlayerInventory extends Inventory {
    private volatile int held;
    private volatile ItemStack offHand;

    public PlayerInventory() { super(36, "Inventory"); }

    public ItemStack getItemInHand() { ItemStack it = getItem(held); return it == null ? new ItemStack(Material.AIR) : it; }
    public void setItemInHand(ItemStack item) { setItem(held, item); }
    public int getHeldItemSlot() { return held; }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("held slot must be 0..8: " + slot);
        held = slot;
    }

    public ItemStack getItemInOffHand() { ItemStack it = offHand; return it == null ? new ItemStack(Material.AIR) : it; }
    public void setItemInOffHand(ItemStack item) { offHand = item; }
}
