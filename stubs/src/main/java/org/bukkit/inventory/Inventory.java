// Stand-in for the Bukkit API's Inventory: a titled row of item slots (an AIR stack counts as empty).
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Material;

public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) { items = new ItemStack[size]; this.title = title; }

    public int getSize() { return items.length; }
    public String getTitle() { return title; }

    public synchronized ItemStack getItem(int slot) {
        ItemStack it = items[slot];
        return it == null || it.getType() == Material.AIR ? null : it;
    }

    public synchronized void setItem(int slot, ItemStack item) { items[slot] = item; }

    public synchronized int firstEmpty() {
        for (int i = 0; i < items.length; i++) if (getItem(i) == null) return i;
        return -1;
    }

    /**
     * Each stack goes whole into the first empty slot, whereas Bukkit first merges it into
     * matching partial stacks.
     */
    public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            int slot = firstEmpty();
            if (slot < 0) left.put(i, add[i]); else items[slot] = add[i];
        }
        return left;
    }

    public synchronized void remove(ItemStack item) {
        for (int i = 0; i < items.length; i++) if (items[i] != null && items[i].equals(item)) items[i] = null;
    }
}
