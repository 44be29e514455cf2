/*
 * Supplies tab-completion candidates for the plugin's command. For the first argument it offers
 * the fixed subcommands, plus each admin subcommand the sender holds permission for. For a second
 * argument after the buy subcommand it offers the plugin's kit names. The list holds every
 * candidate regardless of what has been typed, and a new PermissionChecker is built on each call.
 */
package top.norrelix.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

import top.norrelix.Main;
import top.norrelix.constant.Commands;
import top.norrelix.utils.PermissionChecker;

public class CommandAutoCompleter implements TabCompleter {

    private final Main plugin;

    public CommandAutoCompleter(Main main) {
        plugin = main;
    }

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String alias, String[] args) {
        List<String> list = new ArrayList<>();

        PermissionChecker permissionChecker = new PermissionChecker(commandSender);

        // args.length counts the word being typed, so it is 1 while the first word is being
        // entered and 2 while the second is.
        switch (args.length) {
            case 1:
                list.add(Commands.POINT);
                list.add(Commands.HELP);
                list.add(Commands.BUY);
                list.add(Commands.LOG);
                list.add(Commands.GUI);
                // The reload, update and notice entries are each gated on their own admin
                // permission, so a sender without them sees only the five fixed entries.
                if (permissionChecker.hasAdminPermissionOf("reload")) {
                    list.add(Commands.RELOAD);
                }
                if (permissionChecker.hasAdminPermissionOf("update")) {
                    list.add(Commands.UPDATE);
                }
                if (permissionChecker.hasAdminPermissionOf("notice")) {
                    list.add(Commands.NOTICE);
                }
                break;
            case 2:
                // This is an exact, case-sensitive match on the raw first word; only then are kit
                // names from plugin.getKitList() offered.
                if (Commands.BUY.equals(args[0])) {
                    plugin.getKitList().forEach(list::add);
                }
                break;
            // Three or more arguments, and a second argument after any word other than buy, give
            // an empty list.
            default:
                break;
        }

        return list;
    }
}
