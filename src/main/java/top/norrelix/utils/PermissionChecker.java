/*
 * Checks the sender for norrelix.user. or norrelix.admin. followed by the command name, e.g.
 * norrelix.user.buy for "buy".
 */
package top.norrelix.utils;

import org.bukkit.command.CommandSender;

public class PermissionChecker {
    private final CommandSender sender;

    public PermissionChecker(CommandSender sender) {
        this.sender = sender;
    }

    public boolean hasUserPermissionOf(String command) {
        return sender.hasPermission("norrelix.user." + command);
    }

    public boolean hasAdminPermissionOf(String command) {
        return sender.hasPermission("norrelix.admin." + command);
    }
}
