package com.drabevik.max.security.pro;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.module.cpucooler.CpuContentProvider;
import com.bridazo.test.module.networkanalysis.data.NetworkUsageInfo;

/**
 * The state the toggle notification shows: memory in use, CPU temperature and cooling, junk and
 * battery state, the flashlight and the total network speed. It is read and written on the
 * toggle's work thread.
 */
public class ToggleController {
    private static final long RECENT_MILLIS = 60 * 60 * 1000L;
    private static final int HOT_CPU_TEMPERATURE = 45;

    private boolean initializing;
    private boolean ready;
    private boolean startupDelayPassed;
    private int memoryPercent;
    private int cpuTemperature;
    private boolean cpuCooling;
    private boolean junkCleaned;
    private boolean batteryOptimized;
    private boolean flashlightOpen;
    private NetworkUsageInfo networkUsage = new NetworkUsageInfo(0L, 0L);

    public void initState() {
        initializing = true;
        ready = false;
    }

    public void finishInit() {
        initializing = false;
        ready = true;
    }

    public boolean isReadyToShow() {
        return ready && !initializing;
    }

    public void setStartupDelayPassed(boolean passed) {
        startupDelayPassed = passed;
    }

    /**
     * Reads every value again; whenDone runs once the junk state is known.
     */
    public void refreshAll(Runnable whenDone) {
        updateBatteryInfo();
        updateMemoryInfo();
        updateCpuInfo();
        updateNetworkInfo();
        updateJunkInfo(whenDone);
    }

    public void updateMemoryInfo() {
        memoryPercent = NotificationToggleActions.getMemoryUsagePercent();
    }

    public int getMemoryPercent() {
        return memoryPercent;
    }

    public void setMemoryPercent(int memoryPercent) {
        this.memoryPercent = memoryPercent;
    }

    /**
     * The battery temperature stands for the CPU's, which apps can't read.
     */
    public void updateCpuInfo() {
        Intent battery = HSApplication.c().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            cpuTemperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        }
    }

    public void setCpuTemperature(int cpuTemperature) {
        this.cpuTemperature = cpuTemperature;
    }

    public void setCpuCooling(boolean cpuCooling) {
        this.cpuCooling = cpuCooling;
    }

    public boolean isCpuOptimized() {
        return cpuCooling || cpuTemperature < HOT_CPU_TEMPERATURE
                || System.currentTimeMillis() - CpuContentProvider.getLastCoolTime() < RECENT_MILLIS;
    }

    public void updateJunkInfo(Runnable whenDone) {
        junkCleaned = !JunkCleanManager.needsClean();
        if (whenDone != null) {
            whenDone.run();
        }
    }

    public boolean isJunkCleaned() {
        return junkCleaned;
    }

    public void updateBatteryInfo() {
        batteryOptimized = BatterySaverContentProvider.isJustOptimized()
                || System.currentTimeMillis() - BatterySaverContentProvider.getOptimizedTime() < RECENT_MILLIS;
    }

    public boolean isBatteryOptimized() {
        return batteryOptimized;
    }

    public boolean isFlashlightOpen() {
        return flashlightOpen;
    }

    public void setFlashlightOpen(boolean flashlightOpen) {
        this.flashlightOpen = flashlightOpen;
    }

    public void updateNetworkInfo() {
        if (NetworkAnalysisEntrance.isActivated()) {
            networkUsage = NetworkSpeedMonitor.getInstance().getTotalUsageInfo();
        }
    }

    public String getNetworkTitle() {
        return HSApplication.c().getString(R.string.a0i);
    }

    public String getPrimaryNetworkText() {
        return new ByteSpeedFormatter(networkUsage.getDownloadSpeed()).displayText;
    }

    public String getSecondaryNetworkText() {
        return new ByteSpeedFormatter(networkUsage.getUploadSpeed()).displayText;
    }

    public int getPrimaryNetworkState() {
        return networkUsage.getDownloadState();
    }

    public int getSecondaryNetworkState() {
        return networkUsage.getUploadState();
    }
}
