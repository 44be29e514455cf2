/*
 * Maps player names to their trade, at most one per player, since addTrade replaces any earlier
 * one. The methods are thin wrappers over the concurrent map.
 */
package top.norrelix.list;

import java.util.concurrent.ConcurrentHashMap;

import top.norrelix.bean.Trade;

/**
 * Trades by player name, shared by the timer, HTTP and main threads.
 */
public class TradeList<T extends Trade> extends ConcurrentHashMap<String, T> {

    public boolean hasTrade(String playerName) {
        return containsKey(playerName);
    }

    public void addTrade(String playerName, T trade) {
        put(playerName, trade);
    }

    public void removeTrade(String playerName) {
        remove(playerName);
    }

    /**
     * Returns true both when there is no entry and when the entry is a placeholder without an
     * order number.
     */
    public boolean isEmptyTrade(String playerName) {
        T trade = get(playerName);
        return trade == null || trade.isEmpty();
    }
}
