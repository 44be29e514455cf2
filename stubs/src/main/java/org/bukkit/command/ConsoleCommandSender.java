// Stand-in for the Bukkit API's ConsoleCommandSender: the server console, named "CONSOLE", an op.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {}
