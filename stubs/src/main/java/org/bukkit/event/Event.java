// Stand-in for the Bukkit API's Event: base of everything the PluginManager dispatches.
package org.bukkit.event;

public abstract class Event {}
