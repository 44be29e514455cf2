// Stand-in for a Minecraft server host: loads plug-ins and turns console lines into players' actions and commands.
package stub;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import javax.imageio.ImageIO;
import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.*;
import org.bukkit.map.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    /** Every line the server printed, in order. */
    public final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private final File root;
    private final Server server;
    private final List<JavaPlugin> loaded = new ArrayList<>();

    public StandInServer(File root) {
        this.root = root;
        Bukkit.setServer(server = new Server(root, output));
        JavaPlugin papi = new JavaPlugin() {}; // PlaceholderAPI counts as installed: its stand-in is on the class path
        papi.init(server, new PluginDescriptionFile(Map.of("name", "PlaceholderAPI")), new File(root, "plugins/PlaceholderAPI"));
        papi.setEnabled(true);
        server.addPlugin(papi);
    }

    /** Loads the plug-in whose plugin.yml the loader holds: commands, permission defaults, main class. */
    public Plugin load(ClassLoader loader) {
        Map<?, ?> yml;
        JavaPlugin plugin;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(new InputStreamReader(Objects.requireNonNull(in, "no plugin.yml"), StandardCharsets.UTF_8));
            plugin = (JavaPlugin) Class.forName(String.valueOf(yml.get("main")), true, loader).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot load plug-in: " + e, e);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yml);
        plugin.init(server, description, new File(root, "plugins/" + description.getName()));
        // Only command names are registered here, whereas Bukkit also reads each command's
        // aliases, description, usage and permission from plugin.yml.
        if (yml.get("commands") instanceof Map<?, ?> cs) cs.keySet().forEach(c -> server.addCommand(new PluginCommand(c.toString(), plugin)));
        if (yml.get("permissions") instanceof Map<?, ?> ps) ps.forEach((name, p) -> {
            if (p instanceof Map<?, ?> m && m.get("default") != null) server.setPermissionDefault(name.toString(), m.get("default").toString());
        });
        loaded.add(plugin);
        server.addPlugin(plugin);
        return plugin;
    }

    public void enable() {
        server.runAndWait(() -> loaded.stream().filter(p -> !p.isEnabled()).forEach(p -> {
            p.setEnabled(true);
            try { p.onEnable(); } catch (Throwable t) { t.printStackTrace(); }
        }));
    }

    public void stop() {
        server.runAndWait(() -> loaded.stream().filter(JavaPlugin::isEnabled).forEach(p -> {
            try { p.onDisable(); } catch (Throwable t) { t.printStackTrace(); }
            p.setEnabled(false);
        }));
        server.shutdown();
    }

    /** The online player of that name, or null. */
    public Player player(String name) { return server.getPlayer(name); }

    /** Runs one console line on the main thread and waits for it. */
    public void handle(String line) { server.runAndWait(() -> run(line.trim())); }

    private void run(String line) {
        String[] w = line.split("\\s+", 3);
        if (line.matches("\\w+: .*")) {
            Player p = online(w[0].substring(0, w[0].length() - 1));
            if (p != null) p.chat(line.substring(w[0].length() + 1));
        } else if (w[0].equals("join") && w.length > 1) {
            Player p = new Player(w[1], w.length > 2 && w[2].equals("op"));
            server.addPlayer(p);
            server.print("[server] " + w[1] + " joined");
            server.getPluginManager().callEvent(new PlayerJoinEvent(p));
        } else if (w.length > 1 && w[0].matches("quit|click|drop|interact|hold|swap|tab|papi|hand")) {
            Player p = online(w[1]);
            if (p != null) act(p, w[0], w.length > 2 ? w[2] : "", "[" + p.getName() + "] ");
        } else if (!line.isEmpty()) {
            server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    private void act(Player p, String verb, String rest, String tag) {
        PlayerInventory inv = p.getInventory();
        ItemStack held = inv.getItemInHand();
        switch (verb) {
            case "quit" -> {
                server.getPluginManager().callEvent(new PlayerQuitEvent(p));
                server.removePlayer(p);
                server.print("[server] " + p.getName() + " left");
            }
            case "click" -> {
                int slot = Integer.parseInt(rest);
                if (p.getOpenInventory() == null) server.print(tag + "has no inventory open");
                else if (server.fire(p, new InventoryClickEvent(p.getOpenInventory(), slot), "click " + slot)) server.print(tag + "clicked slot " + slot);
            }
            case "drop" -> {
                if (server.fire(p, new PlayerDropItemEvent(p, held), "drop")) {
                    inv.setItemInHand(null);
                    server.print(tag + "dropped " + held.getType());
                }
            }
            case "interact" -> { if (server.fire(p, new PlayerInteractEvent(p), "interact")) server.print(tag + "interacted"); }
            case "hold" -> {
                int slot = Integer.parseInt(rest);
                if (server.fire(p, new PlayerItemHeldEvent(p, inv.getHeldItemSlot(), slot), "hold")) {
                    inv.setHeldItemSlot(slot);
                    server.print(tag + "holds slot " + slot);
                }
            }
            case "swap" -> {
                if (server.fire(p, new PlayerSwapHandItemsEvent(p), "swap")) {
                    inv.setItemInHand(inv.getItemInOffHand());
                    inv.setItemInOffHand(held);
                    server.print(tag + "swapped hands");
                }
            }
            case "tab" -> {
                String[] w = rest.split("\\s+");
                PluginCommand c = server.getPluginCommand(w[0]);
                String[] args = Arrays.stream(w, 1, w.length).map(a -> a.equals("_") ? "" : a).toArray(String[]::new);
                List<String> list = c == null || c.getTabCompleter() == null ? null : c.getTabCompleter().onTabComplete(p, c, w[0], args);
                server.print(tag + "tab: " + (list == null || list.isEmpty() ? "(none)" : String.join(", ", list)));
            }
            case "papi" -> server.print(tag + "papi: " + PlaceholderAPI.setPlaceholders(p, rest));
            case "hand" -> {
                ItemMeta meta = held.getItemMeta();
                server.print(tag + "hand: " + held.getType() + " \"" + (meta == null ? "" : meta.getDisplayName()) + "\"");
                if (!(meta instanceof MapMeta mm) || mm.getMapView() == null) return;
                MapCanvas canvas = new MapCanvas(mm.getMapView());
                for (MapRenderer r : mm.getMapView().getRenderers()) r.render(mm.getMapView(), canvas, p);
                File png = new File(root, p.getName() + "-map.png");
                try { ImageIO.write(canvas.getImage(), "png", png); } catch (IOException e) { throw new UncheckedIOException(e); }
                server.print(tag + "map: " + png.getPath());
            }
        }
    }

    private Player online(String name) {
        Player p = server.getPlayer(name);
        if (p == null) server.print("[server] no player " + name);
        return p;
    }

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        File root = new File(System.getProperty("user.dir"));
        StandInServer host = new StandInServer(root);
        File[] jars = Objects.requireNonNullElse(new File(root, "plugins").listFiles((d, n) -> n.endsWith(".jar")), new File[0]);
        // Plug-ins load in plain file-name order here, whereas Bukkit orders them by the depend,
        // softdepend and loadbefore lists in their plugin.yml.
        Arrays.sort(jars);
        for (File jar : jars)
            try { host.load(new URLClassLoader(new URL[]{jar.toURI().toURL()}, StandInServer.class.getClassLoader())); } catch (Exception e) { e.printStackTrace(); }
        host.enable();
        host.server.print("[server] ready, plug-ins: " + host.loaded.size());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try { host.handle(line); } catch (Exception e) { e.printStackTrace(); }
        }
        host.stop();
        System.exit(0);
    }
}
