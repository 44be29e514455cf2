package top.norrelix.bean;

public class ServerVersionInfo {
    private int majorVersion;
    private int subVersion;

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public int getSubVersion() {
        return subVersion;
    }

    public void setSubVersion(int subVersion) {
        this.subVersion = subVersion;
    }

    /**
     * Equal versions count as senior, because the sub-version test uses >=. A greater major
     * version wins, and a lower one loses, without checking sub-versions.
     */
    public boolean senior(ServerVersionInfo serverVersionInfo) {
        if (getMajorVersion() > serverVersionInfo.getMajorVersion()) {
            return true;
        } else if (getMajorVersion() < serverVersionInfo.getMajorVersion()) {
            return false;
        } else {
            return getSubVersion() >= serverVersionInfo.getSubVersion();
        }
    }
}
