/*
 * Keeps the last fetched notice and who has seen it: canShow needs a non-empty notice and a name
 * not yet added. Volatile fields and a concurrent set let several threads share one instance.
 */
package top.norrelix.bean;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The notice last fetched, and the players it has been shown to since.
 */
public class NoticeInfo {
    private volatile String notice = "";
    private volatile long lastUpdated;
    private final Set<String> shown = ConcurrentHashMap.newKeySet();

    public boolean canShow(String playerName) {
        return !notice.isEmpty() && !shown.contains(playerName);
    }

    public void addShown(String playerName) {
        shown.add(playerName);
    }

    /**
     * Clears only the names, so every player may see the current notice once more; the notice and
     * lastUpdated stay.
     */
    public void reset() {
        shown.clear();
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
