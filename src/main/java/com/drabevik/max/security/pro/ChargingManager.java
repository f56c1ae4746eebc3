package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The battery's level and charging state, from the system's battery broadcasts while started,
 * told to the listeners as they change.
 */
public class ChargingManager {

    public enum ChargingState {
        DISCHARGING, CHARGING, FULL
    }

    public interface ChargingListener {
        void onBatteryLevelChanged(int preBatteryLevel, int curBatteryLevel);

        void onBatteryInfoChanged(float pluggedType, float voltage);

        void onChargingStateChanged(ChargingState oldChargingState, ChargingState newChargingState);

        /** Seconds left until full, while charging. */
        void onChargingRemainingTimeChanged(int second);
    }

    private static ChargingManager instance;

    private final List<ChargingListener> listeners = new ArrayList<>();
    private int batteryLevel = -1;
    private ChargingState state = ChargingState.DISCHARGING;
    private long levelTime;
    private int startCount;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };

    public static synchronized ChargingManager getInstance() {
        if (instance == null) {
            instance = new ChargingManager();
        }
        return instance;
    }

    /** Starts listening; each start is paired with a stop. */
    public void start() {
        if (startCount++ == 0) {
            Intent sticky = HSApplication.c().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (sticky != null) {
                update(sticky);
            }
        }
    }

    public void stop() {
        if (startCount > 0 && --startCount == 0) {
            HSApplication.c().unregisterReceiver(receiver);
        }
    }

    public void addListener(ChargingListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ChargingListener listener) {
        listeners.remove(listener);
    }

    /** The battery level in percent; read now when not started. */
    public int getBatteryLevel() {
        if (startCount == 0) {
            Intent sticky = HSApplication.c().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            return sticky == null ? batteryLevel : levelOf(sticky);
        }
        return batteryLevel;
    }

    public boolean isCharging() {
        if (startCount == 0) {
            Intent sticky = HSApplication.c().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            return sticky != null && stateOf(sticky) != ChargingState.DISCHARGING;
        }
        return state != ChargingState.DISCHARGING;
    }

    private static int levelOf(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    private static ChargingState stateOf(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        if (status == BatteryManager.BATTERY_STATUS_FULL) {
            return ChargingState.FULL;
        }
        return status == BatteryManager.BATTERY_STATUS_CHARGING ? ChargingState.CHARGING : ChargingState.DISCHARGING;
    }

    private void update(Intent intent) {
        int level = levelOf(intent);
        ChargingState newState = stateOf(intent);
        List<ChargingListener> current = new ArrayList<>(listeners);
        if (level != batteryLevel) {
            int previous = batteryLevel;
            long now = System.currentTimeMillis();
            // While charging, the time one percent took gives the time to full.
            if (newState == ChargingState.CHARGING && state == ChargingState.CHARGING
                    && previous >= 0 && level > previous && levelTime > 0) {
                int secondsPerPercent = (int) ((now - levelTime) / 1000 / (level - previous));
                for (ChargingListener listener : current) {
                    listener.onChargingRemainingTimeChanged(secondsPerPercent * (100 - level));
                }
            }
            batteryLevel = level;
            levelTime = now;
            for (ChargingListener listener : current) {
                listener.onBatteryLevelChanged(previous, level);
            }
        }
        for (ChargingListener listener : current) {
            listener.onBatteryInfoChanged(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0),
                    intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f);
        }
        if (newState != state) {
            ChargingState old = state;
            state = newState;
            levelTime = 0;
            for (ChargingListener listener : current) {
                listener.onChargingStateChanged(old, newState);
            }
        }
    }
}
