package com.drabevik.max.security.pro;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.security.SecurityProvider;
import com.ihs.app.framework.HSApplication;

/**
 * The device's security state as the screens show it, worked out from what the scans stored in
 * SecurityProvider, and the per-type switches of the issues that a scan checks.
 */
public class SecurityStatus {

    /** Status codes: safe, issues to fix, viruses found. */
    public static final int STATUS_SAFE = 0;
    public static final int STATUS_ISSUE = 20;
    public static final int STATUS_DANGER = 100;

    /** 3 days: a scan older than this is out of date. */
    private static final long SCAN_OUTDATED_TIME = 259200000L;

    public static PrefsHelper getPrefs() {
        return PrefsHelper.getInstance(HSApplication.c(), "security_status");
    }

    private static Context context() {
        return HSApplication.c();
    }

    /** The colour of a status: safe, issue (20) or danger (100). */
    public static int getStatusColor(int status, Context context) {
        int color = status >= STATUS_DANGER ? R.color.security_status_danger
                : status >= STATUS_ISSUE ? R.color.security_status_issue : R.color.security_status_safe;
        return ContextCompat.getColor(context, color);
    }

    /** The status of the last scan result, which the scan screen starts from. */
    public static int getSecurityScore() {
        return getScanResult();
    }

    /** 100 with viruses, 20 with other issues, else 0. */
    public static int getScanResult() {
        if (getVirusCount() > 0) {
            return STATUS_DANGER;
        }
        return getIssueCount() > 0 ? STATUS_ISSUE : STATUS_SAFE;
    }

    /** The home header: 20 shows the virus count, 100 a safe device, 0 one never scanned. */
    public static int getStatus() {
        if (getVirusCount() > 0) {
            return 20;
        }
        return SecurityProvider.hasScanned(context()) ? 100 : 0;
    }

    /** 0 safe, 10 the last scan is over 3 days old, 100 never scanned, 20 threats found. */
    public static int getRiskLevel() {
        if (getIssueCount() > 0) {
            return STATUS_ISSUE;
        }
        if (!SecurityProvider.hasScanned(context())) {
            return 100;
        }
        return System.currentTimeMillis() - SecurityProvider.getLastScanTime(context()) >= SCAN_OUTDATED_TIME ? 10 : 0;
    }

    public static void setLastScanTime(long time) {
        SecurityProvider.setLastScanTime(context(), time);
    }

    public static int getVirusCount() {
        return SecurityProvider.getVirusPackages(context()).size();
    }

    /** Viruses plus the system and privacy issues of the last scan. */
    public static int getIssueCount() {
        return getVirusCount() + SecurityProvider.getSystemIssueCount(context()) + SecurityProvider.getPrivacyIssueCount(context());
    }

    public static boolean isIssueTypeEnabled(String issueType) {
        return getPrefs().getBoolean(issueType, true);
    }

    public static void disableIssue(String issueType) {
        getPrefs().putBoolean(issueType, false);
    }

    /** The visited pages in the browser's history, where the system still shares it. */
    public static int getBrowsingHistoryCount() {
        try (Cursor cursor = context().getContentResolver().query(Uri.parse("content://browser/bookmarks"), null, "bookmark = 0", null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isClipboardEmpty() {
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() == 0;
    }

    public static boolean needsAppLock() {
        return !AppLockProvider.isAppLockEnabled();
    }

    public static CharSequence getDefaultDescription(Context context) {
        return context.getString(R.string.security_default_description);
    }
}
