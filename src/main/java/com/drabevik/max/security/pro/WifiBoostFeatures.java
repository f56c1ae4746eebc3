package com.drabevik.max.security.pro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ihs.app.framework.HSApplication;

/** Whether the Wi-Fi features can run now: a Wi-Fi connection, and its name. */
public class WifiBoostFeatures {

    /** Connected to a Wi-Fi network. */
    public static boolean isWifiBoostAvailable() {
        ConnectivityManager cm = (ConnectivityManager) HSApplication.c().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isEnabled() {
        return isWifiBoostAvailable();
    }

    /** The Wi-Fi network's name without quotes, or empty when there is none. */
    public static String getCurrentNetworkName() {
        WifiManager wm = (WifiManager) HSApplication.c().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        return ssid.replace("\"", "");
    }
}
