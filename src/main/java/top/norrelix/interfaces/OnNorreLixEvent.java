/*
 * The implementer receives the sender or player along with the parsed count, kit or payment type;
 * onReload alone takes no arguments.
 */
package top.norrelix.interfaces;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Sub-command callbacks that NorreLixCommand hands to the plugin.
 */
public interface OnNorreLixEvent {
    void onHelp(CommandSender sender);

    void onReload();

    void onGUI(Player player);

    void onPoint(Player player, int count);

    void onBuyKit(Player player, String kit);

    void onBuyPoint(Player player, int count, String payType);

    void onBuy(Player player, String kit, String payType);
}
