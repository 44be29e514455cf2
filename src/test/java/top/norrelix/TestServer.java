/*
 * Builds the environment a test class uses. It starts the payment API, points the plug-in at it
 * through system properties and writes config and data files into a temporary server root. It then
 * loads and enables the plug-in and waits for its first sync and notice. run marks where a line's
 * output starts, and await, printed and until read only from that mark.
 */
package top.norrelix;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.bukkit.configuration.file.YamlConfiguration;

import stub.PaymentApi;
import stub.StandInServer;

/**
 * One payment API stand-in and one stand-in server with NorreLix enabled, for one test class
 * (each test class runs in its own JVM).
 */
public class TestServer {
    public static PaymentApi api;
    public static StandInServer server;
    public static Main plugin;
    /**
     * Output size when the last line was run. Earlier lines are ignored, so text from a previous
     * step cannot satisfy a later wait.
     */
    private static int mark;

    /**
     * Config lines such as "line: true" replace the default's line of that key; files are written
     * into the data folder before the start.
     */
    public static void start(Map<String, String> apiSettings, Map<String, String> files, String... config) throws Exception {
        api = new PaymentApi(0, apiSettings);
        api.start();
        System.setProperty("norrelix.api", "http://127.0.0.1:" + api.port() + "/api/");
        // Port 1 on loopback normally has no listener, so requests to the development API fail to
        // connect, which the dev-mode tests expect.
        System.setProperty("norrelix.devApi", "http://127.0.0.1:1/api/");
        File root = Files.createTempDirectory("norrelix").toFile();
        File data = new File(root, "plugins/NorreLix");
        data.mkdirs();
        String text;
        try (InputStream in = TestServer.class.getResourceAsStream("/config.yml")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String line : config) {
            // Each override replaces the whole default line that starts with its key, e.g.
            // "checkTime: 2" for the checkTime line. A key missing from the default is not added.
            text = text.replaceAll("(?m)^" + line.split(":")[0] + ":.*$", line);
        }
        Files.writeString(new File(data, "config.yml").toPath(), text);
        for (Map.Entry<String, String> file : files.entrySet()) {
            Files.writeString(new File(data, file.getKey()).toPath(), file.getValue());
        }
        server = new StandInServer(root);
        plugin = (Main) server.load(TestServer.class.getClassLoader());
        server.enable();
        await("已完成同步");
        await("公告");
    }

    public static void run(String line) {
        mark = server.output.size();
        server.handle(line);
    }

    /**
     * The first line since the last run that contains text, waiting up to 10 seconds for it.
     */
    public static String await(String text) {
        until(() -> printed(text));
        // Lines can be added from the server's main thread while a test reads, so the scan holds
        // the list's lock.
        synchronized (server.output) {
            return server.output.subList(mark, server.output.size()).stream().filter(line -> line.contains(text)).findFirst().get();
        }
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; output since the last line run: " + server.output.subList(mark, server.output.size()));
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static boolean printed(String text) {
        synchronized (server.output) {
            return server.output.subList(mark, server.output.size()).stream().anyMatch(line -> line.contains(text));
        }
    }

    public static YamlConfiguration file(String name) {
        // Loads the file anew from disk, showing what the plug-in has saved rather than its
        // in-memory data.
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), name));
    }

    public static void stop() {
        // The server stops first while the API still runs, so orders cancelled during shutdown
        // reach it.
        server.stop();
        api.stop();
    }
}
