/*
 * Receives each per-item result of a file scan started by FileScanRunnable and hands it to the
 * owning SecurityScanRunner. A counter shared by every callback of one scan detects the last
 * result, so the scan is finished exactly from that one callback.
 */
package com.drabevik.max.security.pro;

import com.ihs.device.clean.security.HSSecurityInfo;

import java.util.concurrent.atomic.AtomicInteger;

class FileScanCallback implements ScanTask.ScanTaskListener {
    final FileScanRunnable runnable;
    final AtomicInteger count;
    final int total;

    FileScanCallback(FileScanRunnable runnable, AtomicInteger count, int total) {
        this.runnable = runnable;
        this.count = count;
        this.total = total;
    }

    @Override
    public void onVoidResult(Void aVoid) {

    }

    @Override
    public void onResult(HSSecurityInfo result) {
        // The count rises even when result is null, so null results still move the scan toward
        // total.
        count.incrementAndGet();
        if (result != null) {
            runnable.scanTask.handleScanResult(count.get(), total, result);
            // apkCount is only a tally for the closing log; entries with c() true and a non-null
            // j() are counted in it.
            if (result.c()) {
                if (result.j() != null) {
                    runnable.apkCount++;
                    Logger.debug("libDevice", "scanned file appName:" + result.getAppName() + "path:" + result.j());
                }
            }
        }
        // total is the number of items FileScanRunnable planned, so only the callback whose
        // increment reaches it finishes the scan; scanCount is then cleared for the next scan.
        if (count.get() == total) {
            Logger.debug("libDevice", "file scan finished using old method apkCount = " + runnable.apkCount);
            runnable.scanTask.finishScan();
            runnable.scanTask.scanCount = 0;
        }
    }

    @Override
    public void onError(int errorCode, Exception e) {
        runnable.scanTask.postFailure(errorCode, e.getMessage());
    }

    @Override
    public void onFinish() {

    }
}
