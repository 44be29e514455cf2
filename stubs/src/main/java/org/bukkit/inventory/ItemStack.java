// Stand-in for the Bukkit API's ItemStack: a material, an amount and the stack's own meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.*;

public class ItemStack {
    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

    public Material getType() { return type; }
    public int getAmount() { return amount; }

    /**
     * This gives the stack's own meta, not a copy as Bukkit does, so edits apply without
     * setItemMeta.
     */
    public synchronized ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        if (meta == null) meta = type == Material.MAP || type == Material.FILLED_MAP ? new MapMeta() : new ItemMeta();
        return meta;
    }

    public synchronized boolean setItemMeta(ItemMeta meta) { this.meta = meta; return true; }
}
