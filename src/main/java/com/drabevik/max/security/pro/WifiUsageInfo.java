/*
 * Records one app's cumulative traffic byte count together with the time it was taken. updateSpeed
 * later turns a newer count into bytes per second since that moment. It is Serializable so
 * WifiUsageTracker can write a list of these to a file and read it back in a later query.
 */
package com.drabevik.max.security.pro;

import java.io.Serializable;

public class WifiUsageInfo implements Serializable {

    private String packageName;
    private long startTimeMillis;
    private long trafficBytes;
    private long currentSpeed;

    public WifiUsageInfo(String packageName, long trafficBytes) {
        this.packageName = packageName;
        this.trafficBytes = trafficBytes;
        // The time is fixed at construction and survives serialization, so speed covers the whole
        // span since the scan, even across a process restart.
        this.startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Example: 1,000,000 bytes stored, absBytes of 1,600,000 read 60,000 ms later gives 600,000 *
     * 1000 / 60,000 = 10,000 bytes per second.
     */
    public long updateSpeed(long absBytes) {
        long currentTime = System.currentTimeMillis();
        // Also prevents a zero or negative divisor when the clock has not advanced or has moved
        // back.
        if (currentTime <= startTimeMillis) {
            currentSpeed = 0;
            return currentSpeed;
        }

        // A stored value of -1, or a new count that is not larger, gives speed 0. The tracker
        // drops entries with speed 0.
        if (trafficBytes >= 0L && trafficBytes < absBytes) {
            long increaseBytes = absBytes - trafficBytes;
            currentSpeed = (increaseBytes * 1000L) / (currentTime - startTimeMillis);
        } else {
            currentSpeed = 0;
        }

        return currentSpeed;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSpeed() {
        return currentSpeed;
    }

}
