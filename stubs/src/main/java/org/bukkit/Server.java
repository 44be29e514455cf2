// Stand-in for the Bukkit API's Server: players, commands, permissions, plug-ins, the main thread and the output.
package org.bukkit;

import java.io.File;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.inventory.*;
import org.bukkit.map.MapView;
import org.bukkit.plugin.*;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File root;
    private final List<String> output;
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final Map<String, String> permissionDefaults = new ConcurrentHashMap<>();
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
    private final PluginManager pluginManager = new PluginManager(plugins);
    private final AtomicInteger taskIds = new AtomicInteger(1), mapIds = new AtomicInteger();
    private volatile Thread mainThread;
    private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor(r -> mainThread = new Thread(r, "Server thread"));
    private final BukkitScheduler scheduler = (plugin, task, ticks) -> {
        main.schedule(() -> safely(task), Math.max(0, ticks) * 50, TimeUnit.MILLISECONDS);
        return taskIds.getAndIncrement();
    };
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public String getName() { return "CONSOLE"; }
        public void sendMessage(String message) { tell("CONSOLE", message); }
        public boolean hasPermission(String permission) { return true; }
        public boolean isOp() { return true; }
    };

    /** root holds plugins/; every printed line is also appended to output. */
    public Server(File root, List<String> output) { this.root = root; this.output = output; }

    public PluginManager getPluginManager() { return pluginManager; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public Player getPlayer(String name) { return players.get(name.toLowerCase()); }
    public Inventory createInventory(InventoryHolder owner, int size, String title) { return new Inventory(size, title); }
    public BukkitScheduler getScheduler() { return scheduler; }
    public String getBukkitVersion() { return "1.16.5-R0.1-SNAPSHOT"; }
    public String getVersion() { return "git-StandIn (MC: 1.16.5)"; }
    public File getUpdateFolderFile() { return new File(root, "plugins/update"); }
    public MapView createMap(World world) { return new MapView(mapIds.getAndIncrement()); }

    /** A registered command runs its executor with the other words as args; any other line is only reported. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) print("[server] ran: " + line);
        else if (command.getExecutor() == null) return false;
        else command.getExecutor().onCommand(sender, command, words[0].toLowerCase(), Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    // ---- for the host and the other stand-ins ----

    /** The one way out: prints a line (colour codes stripped) and records it. */
    public void print(String line) {
        synchronized (output) {
            System.out.println(ChatColor.stripColor(line));
            output.add(ChatColor.stripColor(line));
        }
    }

    /** A message to a player or the console: each line as "[RECEIVER] text". */
    public void tell(String receiver, String message) {
        for (String line : String.valueOf(message).split("\r?\n")) print("[" + receiver + "] " + line);
    }

    /** Calls the event; true when it went ahead, else prints "[NAME] WHAT (cancelled)". */
    public boolean fire(Player player, Event event, String what) {
        pluginManager.callEvent(event);
        if (!(event instanceof Cancellable c) || !c.isCancelled()) return true;
        print("[" + player.getName() + "] " + what + " (cancelled)");
        return false;
    }

    /** Ops have every permission, others only those a plugin.yml declares with "default: true". */
    public boolean hasPermission(boolean op, String permission) {
        return op || "true".equalsIgnoreCase(permissionDefaults.get(permission.toLowerCase()));
    }

    public void setPermissionDefault(String permission, String def) { permissionDefaults.put(permission.toLowerCase(), def); }
    public void addCommand(PluginCommand command) { commands.put(command.getName().toLowerCase(), command); }
    public void addPlugin(Plugin plugin) { plugins.add(plugin); }
    public void addPlayer(Player player) { players.put(player.getName().toLowerCase(), player); }
    public void removePlayer(Player player) { players.remove(player.getName().toLowerCase()); }

    /** Runs the task on the main thread and waits for it (directly when already there). */
    public void runAndWait(Runnable task) {
        try {
            if (Thread.currentThread() == mainThread) safely(task);
            else main.submit(() -> safely(task)).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    public void shutdown() {
        main.shutdownNow();
        try { main.awaitTermination(5, TimeUnit.SECONDS); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    private static void safely(Runnable task) {
        try { task.run(); } catch (Throwable t) { t.printStackTrace(); }
    }
}
