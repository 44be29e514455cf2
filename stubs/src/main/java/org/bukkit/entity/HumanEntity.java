// Stand-in for the Bukkit API's HumanEntity: something with a name that can click in inventories.
package org.bukkit.entity;

public interface HumanEntity {
    String getName();
}
