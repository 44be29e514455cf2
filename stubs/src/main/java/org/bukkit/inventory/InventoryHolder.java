// Stand-in for the Bukkit API's InventoryHolder: an empty marker for an inventory's owner.
package org.bukkit.inventory;

public interface InventoryHolder {}
