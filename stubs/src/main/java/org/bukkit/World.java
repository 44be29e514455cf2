// Stand-in for the Bukkit API's World: an empty marker, one object per player.
package org.bukkit;

public interface World {}
