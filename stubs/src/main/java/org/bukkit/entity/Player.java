// Stand-in for the Bukkit API's Player: an online player whose messages, menus and titles are printed.
package org.bukkit.entity;

import java.util.Objects;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;

public class Player implements HumanEntity, CommandSender {
    private final String name;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    /**
     * Each player has its own World object here, whereas on Bukkit players in one world share the
     * same object.
     */
    private final World world = new World() {};
    private volatile InventoryView openView;

    public Player(String name, boolean op) { this.name = name; this.op = op; }

    private static Server server() { return Bukkit.getServer(); }

    public String getName() { return name; }
    public boolean isOp() { return op; }
    public void sendMessage(String message) { server().tell(name, message); }
    public boolean hasPermission(String permission) { return server().hasPermission(op, permission); }
    public PlayerInventory getInventory() { return inventory; }
    public World getWorld() { return world; }
    public InventoryView getOpenInventory() { return openView; }
    /**
     * This only forgets the view; Bukkit also fires an InventoryCloseEvent.
     */
    public void closeInventory() { openView = null; }

    /** "/..." is a command (after PlayerCommandPreprocessEvent), anything else chat (after AsyncPlayerChatEvent). */
    public void chat(String text) {
        if (text.startsWith("/")) {
            if (server().fire(this, new PlayerCommandPreprocessEvent(this, text), "command")) server().dispatchCommand(this, text.substring(1));
        } else if (server().fire(this, new AsyncPlayerChatEvent(this, text), "chat")) {
            server().print("<" + name + "> " + text);
        }
    }

    public InventoryView openInventory(Inventory inv) {
        server().print("[" + name + "] opened: " + inv.getTitle());
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack it = inv.getItem(i);
            if (it != null) server().print(("[" + name + "]   slot " + i + ": " + it.getType() + " " + it.getItemMeta().getDisplayName()).stripTrailing());
        }
        return openView = new InventoryView(this, inv);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        server().print("[" + name + "] title: " + Objects.toString(title, "") + " | " + Objects.toString(subtitle, ""));
    }
}
