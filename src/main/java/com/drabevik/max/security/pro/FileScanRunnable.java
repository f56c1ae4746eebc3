/*
 * Runs on its own thread to scan every file row of the external MediaStore collection, plus
 * installed apps in mode 3. It reads the cursor in pages of 1000 rows and wraps each path in an
 * HSSecurityInfo. Each item goes to the shared executor as a SecurityScanTask, with a
 * FileScanCallback that counts results against the planned total. Each task is also recorded in
 * the runner's task list, so cancel can reach it.
 */
package com.drabevik.max.security.pro;

import android.database.Cursor;
import android.provider.MediaStore;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.security.HSSecurityInfo;
import com.ihs.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class FileScanRunnable implements Runnable {
    final SecurityScanRunner scanTask;
    final int mode;
    final HSAppFilter appFilter;
    /**
     * Written by the FileScanCallback instances of this scan and read only for their closing log
     * line.
     */
    int apkCount;

    FileScanRunnable(SecurityScanRunner scanTask, int mode, HSAppFilter appFilter) {
        this.scanTask = scanTask;
        this.mode = mode;
        this.appFilter = appFilter;
    }

    @Override
    public void run() {
        try {
            final AtomicInteger atomicInteger = new AtomicInteger(0);
            // With no projection or selection, the query returns every row of the external files
            // collection; pathIndex then picks the DATA column, which holds each file's path.
            Cursor c = HSApplication.c().getContentResolver().query(
                    MediaStore.Files.getContentUri("external"), null, null, null, null);
            final List<HSSecurityInfo> infos = new ArrayList<>();
            if (c != null) {
                try {
                    int pathIndex = c.getColumnIndex(
                            MediaStore.Files.FileColumns.DATA);
                    List<HSSecurityInfo> appInfos = new ArrayList<>();
                    // Mode 3 adds installed apps to the file rows; any other mode scans files
                    // only. A null filter is replaced by a new HSAppFilter before a() is applied.
                    if (mode == 3) {
                        Logger.debug("libDevice", "startScan mode SCAN_MODE_ALL");
                        HSAppFilter appFilter1;
                        if (appFilter == null) {
                            appFilter1 = new HSAppFilter().a();
                        } else {
                            appFilter1 = appFilter.a();
                        }
                        appInfos.addAll(AppInfoLoader.loadAppInfos(HSSecurityInfo.class, appFilter1));
                    } else {
                        Logger.debug("libDevice", "startScan mode SCAN_MODE_FILE");
                    }
                    // size counts every planned task, file rows plus apps, and is the total that
                    // FileScanCallback compares its counter with; the first postProgress reports
                    // this total.
                    final int size = c.getCount() + appInfos.size();
                    scanTask.postProgress(size);
                    Logger.debug("libDevice", "Engine.scan scan All old method scanCount:" + size);

                    int count = c.getCount();
                    // One page more than the whole thousands, e.g. 2500 rows gives 3 pages
                    // starting at 0, 1000 and 2000, the last holding 500 rows; 0 rows gives one
                    // empty page that still carries the apps.
                    int batchSize = count / 1000 + 1;
                    for (int page = 0; page < batchSize; page++) {
                        // the last page has no rows when the count is a multiple of 1000
                        boolean hasRows = c.moveToPosition(page * 1000);
                        infos.clear();
                        // Each step reads the path at the current row and then advances; the loop
                        // stops early when the cursor runs out or the runner is no longer running.
                        for (int i = 0; hasRows && i < 1000; i++) {
                            if (scanTask.isRunning()) {
                                HSSecurityInfo info = new HSSecurityInfo();
                                String path = c.getString(pathIndex);
                                info.a(path);
                                infos.add(info);
                                if (!c.moveToNext()) {
                                    break;
                                }
                            } else {
                                break;
                            }
                        }

                        // Apps are appended only to the last page, so they are submitted after all
                        // file rows.
                        if (page == batchSize - 1) {
                            infos.addAll(appInfos);
                        }

                        for (final HSSecurityInfo info : infos) {
                            if (scanTask.running.get()) {
                                // Every task shares atomicInteger and size, so the counter reaches
                                // size only after all submitted tasks have reported.
                                final SecurityScanTask task = new SecurityScanTask(new FileScanCallback(this, atomicInteger, size));
                                task.executeOnExecutor(com.drabevik.max.security.pro.SecurityManager.getInstance().getExecutor(), info);
                                scanTask.tasks.add(task);
                            } else {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while paging or submitting ends the scan with error 4;
                    // postFailure also clears the running flag, which stops further submissions.
                    scanTask.postFailure(4, e.getMessage());
                } finally {
                    // The cursor is closed whether paging finishes, stops early or throws.
                    c.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            scanTask.postFailure(4, e.getMessage());
        }
    }
}
