// Stand-in for the com.ihs device SDK's per-app mobile data usage record (outside code that can't
// be had): one app's mobile bytes over a queried period, split into foreground and background.
package com.ihs.device.monitor.usage;

public class HSAppMobileUsageInfo {
    private final String packageName;
    private final long foregroundBytes;
    private final long backgroundBytes;

    public HSAppMobileUsageInfo(String packageName, long foregroundBytes, long backgroundBytes) {
        this.packageName = packageName;
        this.foregroundBytes = foregroundBytes;
        this.backgroundBytes = backgroundBytes;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getForegroundBytes() {
        return foregroundBytes;
    }

    public long getBackgroundBytes() {
        return backgroundBytes;
    }
}
