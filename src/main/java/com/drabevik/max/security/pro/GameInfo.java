package com.drabevik.max.security.pro;

/** One game of the game boost list: how often it was launched since it was added. */
public class GameInfo {
    public String packageName;
    public int launchCount;
    public long addedTime;
    public String appName;

    public GameInfo(String packageName, int launchCount, long addedTime, String appName) {
        this.packageName = packageName;
        this.launchCount = launchCount;
        this.addedTime = addedTime;
        this.appName = appName;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GameInfo && ((GameInfo) obj).packageName.equals(packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
