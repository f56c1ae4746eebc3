/*
 * Writes into the tracker's timed value store under the given name. A null value stores null for
 * that name; any other value is wrapped in a TimedValue with its origin and timestamp.
 */
package com.drabevik.max.security.pro;

final class LogValueRunnable implements Runnable {
    private final MeasurementManager owner;
    private final String value;
    private final String name;
    private final String origin;
    private final long timestamp;

    LogValueRunnable(MeasurementManager owner, String value, String name, String origin, long timestamp) {
        this.owner = owner;
        this.value = value;
        this.name = name;
        this.origin = origin;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        if (this.value == null) {
            this.owner.service.getTracker().getTimedValueStore().put(this.name, null);
            return;
        }
        // TimedValue takes origin first, then value, then timestamp, which differs from this
        // class's constructor order.
        TimedValue timedValue = new TimedValue(this.origin, this.value, this.timestamp);
        this.owner.service.getTracker().getTimedValueStore().put(this.name, timedValue);
    }
}
