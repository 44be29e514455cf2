/*
 * Executes the plugin's command by dispatching on the argument count and the lowercased first
 * argument to OnNorreLixEvent callbacks and utility classes. Two guards run first. A sender with a
 * non-empty pending trade is refused when interaction is off in config, and while the plugin is
 * disabled only the update subcommand gets through. A first switch handles subcommands any sender
 * may use; console senders that fall through it are then rejected, and a second switch handles
 * player-only subcommands. Unmatched input gets an unknown-command message, and every path returns
 * true, so Bukkit never prints the usage text.
 */
package top.norrelix.command;

import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import top.norrelix.Main;
import top.norrelix.constant.Colors;
import top.norrelix.constant.Commands;
import top.norrelix.constant.ConfigKeys;
import top.norrelix.constant.Constant;
import top.norrelix.constant.Lang;
import top.norrelix.entites.TradeController;
import top.norrelix.interfaces.OnNorreLixEvent;
import top.norrelix.utils.APIUtils;
import top.norrelix.utils.MPOutput;
import top.norrelix.utils.NoticeUtils;
import top.norrelix.utils.PermissionChecker;
import top.norrelix.utils.PlayerRankUtils;
import top.norrelix.utils.UpdateUtils;

public class NorreLixCommand implements CommandExecutor {
    private final Main plugin;
    /**
     * Receives every handled subcommand; this class only parses arguments, checks permissions and
     * routes.
     */
    private final OnNorreLixEvent event;

    public NorreLixCommand(Main plugin, OnNorreLixEvent event) {
        this.plugin = plugin;
        this.event = event;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // This blocks only when the sender has a trade entry, that entry is not empty, and the
        // INTERACT config flag is false; in every other case the command proceeds.
        if (TradeController.hasTrade(sender.getName()) && !TradeController.getTradeList().isEmptyTrade(sender.getName())) {
            if (!plugin.getConfig().getBoolean(ConfigKeys.INTERACT)) {
                sender.sendMessage(plugin.lang(Lang.INTERACT_INTERRUPTED_DENIED));
                return true;
            }
        }

        // A bare command with no arguments passes even while disabled and shows help. args[0] is
        // compared here before lowercasing, so only the exact-case update word gets through.
        if (args.length >= 1 && !args[0].equals(Commands.UPDATE) && plugin.isDisable()) {
            if (sender instanceof Player) {
                sender.sendMessage(plugin.getPrefix() + Colors.RED + "该版本已过时");
            } else {
                MPOutput.console(Colors.RED + "该版本已过时");
            }
            return true;
        }

        // Locale.ROOT keeps case folding independent of the server's default locale. With no
        // arguments the value is the empty string, which matches no case.
        String command = args.length > 0 ? args[0].toLowerCase(Locale.ROOT) : "";
        PermissionChecker permissionChecker = new PermissionChecker(sender);
        // The first switch holds subcommands that console and players may both use; any match
        // returns, and a miss falls through to the console check below.
        switch (args.length) {
            case 0:
                event.onHelp(sender);
                return true;
            case 1:
                switch (command) {
                    case Commands.HELP:
                        event.onHelp(sender);
                        return true;
                    case Commands.RELOAD:
                        if (permissionChecker.hasAdminPermissionOf("reload")) {
                            event.onReload();
                            sender.sendMessage(Colors.NORRELIX + Colors.GREEN + "重载完成");
                        } else {
                            sender.sendMessage(Constant.PERMISSION_DENIED_MESSAGE);
                        }
                        return true;
                    // DEBUG and DEV share the console-only check, then split on the command. Each
                    // call flips its flag, so two calls restore the previous state.
                    case Commands.DEBUG:
                    case Commands.DEV:
                        if (sender instanceof Player) {
                            sender.sendMessage(Colors.RED + "该指令只能在控制台输入");
                            return true;
                        }

                        if (Commands.DEBUG.equals(command)) {
                            MPOutput.setDebug(!MPOutput.isDebug());
                            MPOutput.log("调试模式" + (MPOutput.isDebug() ? "开启" : "关闭"));
                            return true;
                        }

                        APIUtils.setDevMode(!APIUtils.isDevMode());
                        MPOutput.log("开发模式" + (APIUtils.isDevMode() ? "开启" : "关闭"));
                        return true;
                    case Commands.TOP:
                        if (permissionChecker.hasUserPermissionOf("top")) {
                            sender.sendMessage(new PlayerRankUtils(plugin).getRankingListString());
                        } else {
                            sender.sendMessage(Constant.PERMISSION_DENIED_MESSAGE);
                        }
                        return true;
                    case Commands.UPDATE:
                        if (sender instanceof Player) {
                            sender.sendMessage(Colors.RED + "该指令只能在控制台输入");
                            return true;
                        }

                        // The threshold is 24 * 60 * 60 * 1000 = 86,400,000 ms. If the last update
                        // stamp is 1 hour (3,600,000 ms) old, the test fails and update() runs. If
                        // it is 25 hours old, only checkUpdate(true) runs.
                        if (System.currentTimeMillis() - plugin.getUpdateInfo().getLastUpdated() >= 24 * 60 * 60 * 1000L) {
                            new UpdateUtils(plugin).checkUpdate(true);
                            return true;
                        }

                        new UpdateUtils(plugin).update();
                        return true;
                    case Commands.NOTICE:
                        if (permissionChecker.hasAdminPermissionOf("notice")) {
                            // A console sender passes null as the player. A sender without notice
                            // permission gets no reply at all, not the denied message.
                            new NoticeUtils(plugin).show(sender instanceof Player ? (Player) sender : null, true);
                        }
                        return true;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // This is reached only when the first switch found no match. Every remaining subcommand
        // needs a Player, so console input stops here.
        if (!(sender instanceof Player)) {
            MPOutput.console(Colors.RED + "该指令不能在控制台输入");
            return true;
        }

        Player player = (Player) sender;
        switch (args.length) {
            case 1:
                switch (command) {
                    case Commands.GUI:
                        if (permissionChecker.hasUserPermissionOf("gui")) {
                            event.onGUI(player);
                        } else {
                            sender.sendMessage(Constant.PERMISSION_DENIED_MESSAGE);
                        }
                        return true;
                    case Commands.LOG:
                        if (permissionChecker.hasUserPermissionOf("log")) {
                            // Records are a string list keyed by the player's own name. Bukkit's
                            // getStringList gives an empty list for a missing key, which leads to
                            // the not-found message.
                            List<String> kitlog = plugin.getKitLogData().getStringList(player.getName());
                            if (kitlog.isEmpty()) {
                                sender.sendMessage(plugin.getPrefix() + plugin.lang(Lang.CANNOT_FIND_YOUR_RECORD));
                            } else {
                                // The {COUNT} placeholder in the language string is replaced by
                                // the number of records, e.g. 3 records give "3".
                                sender.sendMessage(plugin.getPrefix() + plugin.lang(Lang.WE_HAVE_FOUND_YOUR_RECORD)
                                        .replace("{COUNT}", String.valueOf(kitlog.size())));
                                for (String log : kitlog) {
                                    sender.sendMessage("§e- " + log);
                                }
                            }
                        } else {
                            sender.sendMessage(Constant.PERMISSION_DENIED_MESSAGE);
                        }
                        return true;
                    case Commands.NOTICE:
                        if (permissionChecker.hasAdminPermissionOf("notice")) {
                            new NoticeUtils(plugin).show(player, true);
                        }
                        return true;
                    default:
                        break;
                }
                break;
            case 2:
                switch (command) {
                    case Commands.LOG:
                        // The two-argument form reads another player's records by the name in
                        // args[1]. It needs the admin log permission rather than the user one.
                        if (permissionChecker.hasAdminPermissionOf("log")) {
                            List<String> kitlog = plugin.getKitLogData().getStringList(args[1]);
                            if (kitlog.isEmpty()) {
                                sender.sendMessage(plugin.getPrefix() + Colors.RED + "没有找到该玩家的充值记录");
                            } else {
                                sender.sendMessage(plugin.getPrefix() + Colors.GREEN + "找到" + kitlog.size() + "个" + args[1] + "的兑换记录");
                                for (String log : kitlog) {
                                    sender.sendMessage("§e- " + log);
                                }
                            }
                        } else {
                            sender.sendMessage(Constant.PERMISSION_DENIED_MESSAGE);
                        }
                        return true;
                    case Commands.POINT:
                        if (permissionChecker.hasUserPermissionOf("point")) {
                            try {
                                // The text is parsed as a double, then truncated toward zero.
                                // "2.9" becomes 2, while "0.5" becomes 0 and is rejected by the
                                // check below. A huge value such as "1e20" saturates to
                                // Integer.MAX_VALUE, and non-numeric text throws
                                // NumberFormatException.
                                int count = (int) Double.parseDouble(args[1]);
                                if (count <= 0) {
                                    player.sendMessage(plugin.getPrefix() + Colors.RED + "请输入一个大于 0 的整数");
                                    return true;
                                }

                                event.onPoint(player, count);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                player.sendMessage(plugin.getPrefix() + Colors.RED + "请输入一个大于 0 的整数");
                            }
                        } else {
                            sender.sendMessage(Constant.PERMISSION_DENIED_MESSAGE);
                        }
                        return true;
                    // args[1] is passed unchanged as the kit name; checking that it names a real
                    // kit is left to onBuyKit.
                    case Commands.BUY:
                        if (permissionChecker.hasUserPermissionOf("buy")) {
                            event.onBuyKit(player, args[1]);
                        } else {
                            sender.sendMessage(Constant.PERMISSION_DENIED_MESSAGE);
                        }
                        return true;
                    default:
                        break;
                }
                break;
            case 3:
                switch (command) {
                    case Commands.POINT:
                        if (permissionChecker.hasUserPermissionOf("point")) {
                            try {
                                // This uses the same count parsing and rejection as the
                                // two-argument form. Here the third argument goes to onBuyPoint
                                // along with the count.
                                int count = (int) Double.parseDouble(args[1]);
                                if (count <= 0) {
                                    player.sendMessage(plugin.getPrefix() + Colors.RED + "请输入一个大于 0 的整数");
                                    return true;
                                }

                                event.onBuyPoint(player, count, args[2]);
                            } catch (NumberFormatException e) {
                                player.sendMessage(plugin.getPrefix() + Colors.RED + "请输入一个大于 0 的整数");
                                return true;
                            }
                        } else {
                            sender.sendMessage(Constant.PERMISSION_DENIED_MESSAGE);
                        }
                        return true;
                    case Commands.BUY:
                        if (permissionChecker.hasUserPermissionOf("buy")) {
                            // Both remaining arguments are passed raw to onBuy, first args[1] and
                            // then args[2].
                            event.onBuy(player, args[1], args[2]);
                        } else {
                            sender.sendMessage(Constant.PERMISSION_DENIED_MESSAGE);
                        }
                        return true;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // This catches every argument count or subcommand that neither switch matched, such as
        // four or more arguments.
        if (sender instanceof Player) {
            sender.sendMessage(plugin.getPrefix() + Colors.RED + "未知指令");
        } else {
            MPOutput.error("未知指令");
        }

        return true;
    }
}
