package top.norrelix.utils;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import top.norrelix.Main;

/**
 * Purchase records (kitlog.yml) and each player's total paid (reward.yml).
 */
public class DataUtils {
    private final Main plugin;

    public DataUtils(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Appends "time >>> kit" to the player's records; " (?)" marks a kit paid while offline, to be
     * given on join, and " (未发放)" one that had nothing to give. The caller saves kitlog.yml.
     */
    public void savePlayerKitLog(String pointName, int pointRate, String playerName, String kitName,
                                 LocalDateTime time, boolean given, boolean online) {
        String line = time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + " >>> " + kitName
                + (given ? "" : " (未发放)") + (online ? "" : " (?)");
        List<String> kitLog = plugin.getKitLogData().getStringList(playerName);
        kitLog.add(line);
        plugin.getKitLogData().set(playerName, kitLog);

        // A kit's price is its first entry; points are logged as "<amount><pointName>".
        double paid;
        if (plugin.getKitData().contains(kitName)) {
            paid = Double.parseDouble(plugin.getKitData().getStringList(kitName).get(0));
        } else {
            paid = Double.parseDouble(kitName.replace(pointName, "")) / pointRate;
        }
        plugin.getRewardData().set(playerName, plugin.getRewardData().getDouble(playerName) + paid);
        try {
            plugin.getRewardData().save(plugin.getRewardYml());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
