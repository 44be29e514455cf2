/*
 * Console messages pass through one chain: info, warning, error and log each add a colour, console
 * prepends Colors.NORRELIX, and outPut sends the result to the server's console sender.
 */
package top.norrelix.utils;

import org.bukkit.Bukkit;

import top.norrelix.constant.Colors;

/**
 * Console output through the server's console sender.
 */
public class MPOutput {
    /**
     * Nothing in this class filters on it; callers check isDebug themselves before logging.
     */
    private static volatile boolean debug = false;

    public static void outPut(String message) {
        Bukkit.getConsoleSender().sendMessage(message);
    }

    public static void console(String message) {
        outPut(Colors.NORRELIX + message);
    }

    public static void info(String message) {
        console(Colors.WHITE + message);
    }

    public static void warning(String message) {
        console(Colors.YELLOW + message);
    }

    public static void error(String message) {
        console(Colors.RED + message);
    }

    public static void log(String message) {
        console(Colors.GREY + message);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        MPOutput.debug = debug;
    }
}
