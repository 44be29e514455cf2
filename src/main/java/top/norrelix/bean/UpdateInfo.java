/*
 * Holds what the last update check returned. UpdateUtils.checkUpdate fills it from an HTTP pool
 * thread while update reads it elsewhere, which the volatile fields allow. Until a check succeeds,
 * version is null and update reports that there is nothing to download.
 */
package top.norrelix.bean;

/**
 * The newest version, the oldest one still supported and the download link, as last fetched.
 */
public class UpdateInfo {
    private volatile String version;
    private volatile String support;
    private volatile String link;
    private volatile long lastUpdated;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
