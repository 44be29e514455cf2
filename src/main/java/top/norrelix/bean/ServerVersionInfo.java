package top.norrelix.bean;

public class ServerVersionInfo {
    private int privateVersion;
    private int subVersion;

    public int getPrivateVersion() {
        return privateVersion;
    }

    public void setPrivateVersion(int privateVersion) {
        this.privateVersion = privateVersion;
    }

    public int getSubVersion() {
        return subVersion;
    }

    public void setSubVersion(int subVersion) {
        this.subVersion = subVersion;
    }

    /**
     * Equal versions count as senior, because the sub-version test uses >=. A greater private
     * version wins, and a lower one loses, without checking sub-versions.
     */
    public boolean senior(ServerVersionInfo serverVersionInfo) {
        if (getPrivateVersion() > serverVersionInfo.getPrivateVersion()) {
            return true;
        } else if (getPrivateVersion() < serverVersionInfo.getPrivateVersion()) {
            return false;
        } else {
            return getSubVersion() >= serverVersionInfo.getSubVersion();
        }
    }
}
