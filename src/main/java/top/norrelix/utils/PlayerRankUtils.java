/*
 * Builds the payment ranking as chat text. Every top-level key of reward.yml is taken as a player
 * with a total, and the list is sorted highest first and cut to ten lines.
 */
package top.norrelix.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

import top.norrelix.Main;
import top.norrelix.bean.RankItem;

/**
 * Ranks the players of reward.yml by their total paid.
 */
public class PlayerRankUtils {
    private final Main plugin;

    public PlayerRankUtils(Main plugin) {
        this.plugin = plugin;
    }

    public String getRankingListString() {
        YamlConfiguration rewardData = plugin.getRewardData();
        List<RankItem> rankItems = new ArrayList<>();
        for (String playerName : rewardData.getKeys(false)) {
            rankItems.add(new RankItem(playerName, (float) rewardData.getDouble(playerName)));
        }
        if (rankItems.isEmpty()) {
            return plugin.getPrefix() + "§c暂无充值记录";
        }
        // Comparing b to a sorts in descending order; List.sort is stable, so equal totals keep
        // their key order.
        rankItems.sort((a, b) -> Float.compare(b.getValue(), a.getValue()));
        StringBuilder builder = new StringBuilder("§b§l————————充值排行————————");
        // Fewer than ten players give fewer lines; with no players at all, the no-records message
        // was already returned above.
        for (int i = 0; i < Math.min(10, rankItems.size()); i++) {
            RankItem item = rankItems.get(i);
            builder.append("\n§e").append(i + 1).append(". §f").append(item.getPlayerName())
                    .append(" §c").append(item.getValue()).append(" 元");
        }
        return builder.toString();
    }
}
