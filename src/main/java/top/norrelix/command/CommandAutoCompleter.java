package top.norrelix.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

import top.norrelix.Main;
import top.norrelix.utils.PermissionChecker;

/**
 * Suggests subcommands for the first argument and kit names for the second. Three or more
 * arguments get an empty list.
 */
public class CommandAutoCompleter implements TabCompleter {

    private final Main plugin;

    public CommandAutoCompleter(Main main) {
        plugin = main;
    }

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String s, String[] args) {
        List<String> list = new ArrayList<>();

        PermissionChecker permissionChecker = new PermissionChecker(commandSender);

        switch (args.length) {
            case 1:
                list.add("point");
                list.add("help");
                list.add("buy");
                list.add("log");
                list.add("gui");
                // Admin subcommands are listed only for senders holding the matching admin
                // permission, so players never see them.
                if (permissionChecker.hasAdminPermissionOf("reload")) {
                    list.add("reload");
                }
                if (permissionChecker.hasAdminPermissionOf("update")) {
                    list.add("update");
                }
                if (permissionChecker.hasAdminPermissionOf("notice")) {
                    list.add("notice");
                }
                break;
            case 2:
                // Kit names are offered only after "buy". Other first arguments get no
                // second-argument hints.
                if ("buy".equals(args[0])) {
                    plugin.getKitList().forEach(list::add);
                }
                break;
            default:
                break;
        }

        return list;
    }
}
