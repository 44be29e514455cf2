/*
 * Base plugin class with helpers shared by the main plugin: language lookup, tab completion for
 * the norrelix command, delayed console commands, the chat prefix, building an ALIPAY price scan
 * link, and blocking interactions while a player has an open trade. langData and pluginPrefix are
 * never set here, so a subclass must load them before lang or getPrefix is used; lang throws while
 * langData is still null.
 */
package top.norrelix.entites;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.NonNull;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

import top.norrelix.constant.Commands;
import top.norrelix.constant.Lang;
import top.norrelix.utils.StringUtils;

public class PluginBasic extends JavaPlugin {

    protected YamlConfiguration langData;
    protected String pluginPrefix;

    public String lang(String tag) {
        String temp = langData.getString(tag);
        // A missing key yields an empty string rather than null, so callers can concatenate the
        // result directly.
        return temp == null ? "" : StringUtils.format(temp);
    }

    public List<String> onTabComplete(@NonNull CommandSender sender, @NonNull Command command, String alias, @NonNull String[] args) {
        String[] subCommands = {Commands.LOG, Commands.GUI, Commands.BUY, Commands.POINT, Commands.TOP, Commands.HELP, Commands.RELOAD};
        List<String> cmdls = new ArrayList<>();

        // The three checks run in order, and a later match replaces the earlier list. Only the
        // alias norrelix, in any case, gets suggestions; any other alias gets an empty list.
        if (alias.equalsIgnoreCase(Commands.NORRELIX) && args.length == 1) {
            cmdls = Arrays.asList(subCommands);
        }
        if (alias.equalsIgnoreCase(Commands.NORRELIX) && args[0].equalsIgnoreCase(Commands.LOG)
                && sender.hasPermission("norrelix.admin.log")
                && args.length == 2) {
            // Returning null lets Bukkit fall back to its default completion of online player
            // names.
            cmdls = null;
        }
        if (alias.equalsIgnoreCase(Commands.NORRELIX) && args[0].equalsIgnoreCase(Commands.BUY)
                && sender.hasPermission("norrelix.user.log")
                && args.length == 2) {
            // A fixed placeholder is offered as the hint for the kit-name argument.
            cmdls = Collections.singletonList("礼包名");
        }
        return cmdls;
    }

    public void runCommand(String command, int ticks) {
        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        // The command runs as the console on the main thread after the given delay in ticks, so
        // even a delay of 0 runs on a later tick rather than inline.
        scheduler.scheduleSyncDelayedTask(this, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command), ticks);
    }

    public void runCommand(String command) {
        runCommand(command, 0);
    }

    public String getPrefix() {
        return pluginPrefix;
    }

    public String getAlipayPriceLink(String floatPrice, String AlipayUserId) {
        // The price and user id are inserted without escaping; for "9.90" and id u1, biz_data
        // becomes {"a":"9.90","s":"money","u":"u1"}.
        return "alipays://platformapi/startapp?appId=20000123&actionType=scan&biz_data={\"a\":\"" + floatPrice + "\",\"s\":\"money\",\"u\":\"" + AlipayUserId + "\"}";
    }

    public boolean isInterruptPlayerInteraction(Player player) {
        // A true result means the caller should stop the interaction; the player is also sent the
        // reason.
        if (TradeController.hasTrade(player.getName())) {
            player.sendMessage(getPrefix() + lang(Lang.INTERACT_INTERRUPTED_DENIED));
            return true;
        }
        return false;
    }
}
