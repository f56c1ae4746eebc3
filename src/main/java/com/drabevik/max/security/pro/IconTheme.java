package com.drabevik.max.security.pro;

/**
 * One icon set of the advanced-feature tiles (the remote feature_icon_color picks it). Slots 1 to
 * 14 follow the tiles in their order on the page: WhatsApp cleaner, clipboard manager, game boost,
 * web protection, safe browsing, file scan, call assistant, app manager, private messages, big
 * files, data thieves, data monitor, Wi-Fi boost and speed test.
 */
public interface IconTheme {
    int getThemeIcon1();

    int getThemeIcon2();

    int getThemeIcon3();

    int getThemeIcon4();

    int getThemeIcon5();

    int getThemeIcon6();

    int getThemeIcon7();

    int getThemeIcon8();

    int getThemeIcon9();

    int getThemeIcon10();

    int getThemeIcon11();

    int getThemeIcon12();

    int getThemeIcon13();

    int getThemeIcon14();

    default int getWhatsAppCleanIcon() {
        return getThemeIcon1();
    }

    default int getClipboardManagerIcon() {
        return getThemeIcon2();
    }

    default int getGameBoostIcon() {
        return getThemeIcon3();
    }

    default int getWebProtectionIcon() {
        return getThemeIcon4();
    }

    default int getSafeBrowsingIcon() {
        return getThemeIcon5();
    }

    default int getFileScanIcon() {
        return getThemeIcon6();
    }

    default int getCallAssistantIcon() {
        return getThemeIcon7();
    }

    default int getAppManagerIcon() {
        return getThemeIcon8();
    }

    default int getPrivateMessageIcon() {
        return getThemeIcon9();
    }

    default int getBigFilesIcon() {
        return getThemeIcon10();
    }

    default int getDataThievesIcon() {
        return getThemeIcon11();
    }

    default int getDataMonitorIcon() {
        return getThemeIcon12();
    }

    default int getWifiBoostIcon() {
        return getThemeIcon13();
    }

    default int getSpeedTestIcon() {
        return getThemeIcon14();
    }
}
