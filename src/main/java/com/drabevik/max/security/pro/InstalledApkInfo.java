/*
 * Room entity, keyed by package name, that stores one installed app's package facts, hashes and
 * sizes along with the cached backend verdict. fromPackage builds it from PackageManager data plus
 * a read of the APK file. It leaves the verdict fields null, so the next query always includes the
 * app. The client later fills those fields in place, and the DAO saves them.
 */
package com.drabevik.max.security.pro;

import android.app.admin.DevicePolicyManager;
import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@Entity(tableName = "installed_apk_info")
public class InstalledApkInfo {


    /**
     * PackageInfo fields
     */
    @PrimaryKey
    @ColumnInfo(name = "package_name")
    public String packageName;
    @ColumnInfo(name = "version_name")
    public String versionName;
    @ColumnInfo(name = "version_code")
    public Integer versionCode;

    /**
     * Installer package name, empty when none is reported; the client looks it up among the
     * scanned apps to attach the installer's APK hash.
     */
    @ColumnInfo(name = "package_installer")
    public String packageInstaller;

    /**
     * fromPackage always stores an empty string here.
     */
    @ColumnInfo(name = "home_activity")
    public String homeActivity;

    @ColumnInfo(name = "launcher_activity")
    public String launcherActivity;

    /**
     * 1 when a launch intent resolves to a component, otherwise 0.
     */
    @ColumnInfo(name = "launcher_icon_present")
    public Integer launcherIconPresent;

    /**
     * 1 when the package owns an active device admin component, otherwise 0.
     */
    @ColumnInfo(name = "device_admin")
    public Integer deviceAdmin;

    /**
     * 1 when the APK path starts with /system, otherwise 0.
     */
    @ColumnInfo(name = "system_app")
    public Integer systemApp;

    /**
     * -1 below API level 24 (N), where fromPackage does not read the value.
     */
    @ColumnInfo(name = "sdk_min_version")
    public Integer sdkMinVersion;

    @ColumnInfo(name = "sdk_target_version")
    public Integer sdkTargetVersion;
    /**
     * Hashes
     */
    @ColumnInfo(name = "sha256")
    public String sha256;

    /**
     * Lowercase hex SHA-256 of each signing certificate, joined with commas and ending in a comma,
     * for example "h1,h2,".
     */
    @ColumnInfo(name = "certificate_hash")
    public String certificateHash;
    /**
     * File Stats
     */


    @ColumnInfo(name = "dex_size")
    public Long dexSize;
    /**
     * APK file length in bytes, 0 when the file was missing.
     */
    @ColumnInfo(name = "size")
    public Long size;


    /**
     * Detection name from the last verdict; it is empty rather than null when that verdict had no
     * name.
     */
    @ColumnInfo(name = "apc_detection")
    public String apcDetection;

    @ColumnInfo(name = "apc_category")
    public Integer apcCategory;

    /**
     * Absolute expiry of the cached verdict in epoch milliseconds; null until the first verdict
     * arrives.
     */
    @ColumnInfo(name = "apc_ttl")
    public Long apcTtl;


    public InstalledApkInfo(String packageName, String versionName, Integer versionCode,
                            String packageInstaller, String homeActivity, String launcherActivity,
                            Integer launcherIconPresent, Integer deviceAdmin, Integer systemApp, Integer sdkMinVersion, Integer sdkTargetVersion,
                            String sha256, String certificateHash, Long dexSize, Long size,
                            String apcDetection, Integer apcCategory, Long apcTtl) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.packageInstaller = packageInstaller;
        this.homeActivity = homeActivity;
        this.launcherActivity = launcherActivity;
        this.launcherIconPresent = launcherIconPresent;
        this.deviceAdmin = deviceAdmin;
        this.systemApp = systemApp;
        this.sdkMinVersion = sdkMinVersion;
        this.sdkTargetVersion = sdkTargetVersion;
        this.sha256 = sha256;
        this.certificateHash = certificateHash;
        this.dexSize = dexSize;
        this.size = size;
        this.apcDetection = apcDetection;
        this.apcCategory = apcCategory;
        this.apcTtl = apcTtl;
    }


    /**
     * Hashes the whole APK and opens it as a zip, so the cost grows with APK size.
     */
    public static InstalledApkInfo fromPackage(Context context, PackageManager pm, PackageInfo pi) {

        ApplicationInfo ai = pi.applicationInfo;

        String launcherActivity = "";
        // With no launch intent, or one without a component, the launcher activity stays empty,
        // and the icon flag is set to 0 below.
        Intent launchApp = pm.getLaunchIntentForPackage(pi.packageName);
        if (launchApp != null) {
            ComponentName cn = launchApp.getComponent();
            if (cn != null) {
                launcherActivity = cn.getClassName();
            }
        }

        boolean isDeviceAdmin = false;
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        if (null != devicePolicyManager) {
            // Any active admin component from the same package marks the app; the loop stops at
            // the first match.
            List<ComponentName> mDeviceAdmins = devicePolicyManager.getActiveAdmins();
            if (mDeviceAdmins != null) {
                for (ComponentName compName : mDeviceAdmins) {
                    if (compName.getPackageName().equals(pi.packageName)) {
                        isDeviceAdmin = true;
                        break;
                    }
                }
            }
        }

        File apkFile = new File(ai.publicSourceDir);
        String sha256 = "";
        long size = 0;
        long dex_size = 0;
        if (apkFile.exists()) {
            size = apkFile.length();
            try {
                // The dex total is computed only from KitKat on; on older versions it stays 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Sum the sizes of the .dex entries
                    try (ZipFile zipFile = new ZipFile(apkFile.getCanonicalFile())) {
                        Enumeration<? extends ZipEntry> entries = zipFile.entries();
                        while (entries.hasMoreElements()) {
                            ZipEntry e = entries.nextElement();
                            // Entry names that end in .dex after canonical resolution are counted,
                            // so classes.dex and classes2.dex both add their uncompressed sizes.
                            // An exception partway through leaves the sum found so far.
                            if (new File(e.getName()).getCanonicalPath().endsWith(".dex")) {
                                dex_size += e.getSize();
                            }
                        }

                    }
                }
            } catch (Exception e) {
            }
            sha256 = HashUtils.hashFile(apkFile);
        } else {
            // A missing APK leaves size and dex size at 0 and sha256 empty.
            size = 0;
            dex_size = 0;
        }


        String installer = "";
        try {
            // Any exception leaves the installer empty, and a null result becomes "" when the
            // entity is built.
            installer = pm.getInstallerPackageName(pi.packageName);
        } catch (Exception ex) {
        }

        StringBuilder certificateHashes = new StringBuilder();
        if (pi.signatures != null) {
            for (Signature sig : pi.signatures) {
                String certificateHash = HashUtils.hashBytes(sig.toByteArray());
                certificateHashes.append(certificateHash);
                // The length is already above zero after a non-empty hash is appended, so a comma
                // follows every hash, including the last.
                if (certificateHashes.length() > 0) {
                    certificateHashes.append(',');
                }
            }
        }


        InstalledApkInfo apkInfo = new InstalledApkInfo(
                pi.packageName, pi.versionName, pi.versionCode,
                installer != null ? installer : "", "", launcherActivity, launcherActivity.isEmpty() ? 0 : 1,
                isDeviceAdmin ? 1 : 0, ai.publicSourceDir.startsWith("/system") ? 1 : 0,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? ai.minSdkVersion : -1,
                ai.targetSdkVersion,
                sha256, certificateHashes.toString(), dex_size, size,
                null, null, null
        );
        return apkInfo;
    }

}
