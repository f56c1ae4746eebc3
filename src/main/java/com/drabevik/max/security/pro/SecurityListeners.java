package com.drabevik.max.security.pro;

import com.ihs.device.clean.security.HSSecurityEngineInfo;
import com.ihs.device.clean.security.HSSecurityInfo;

import java.util.List;

/** The listeners of the scan service's client halves (SecurityScanTaskAgent, SecurityEngineAgent). */
public class SecurityListeners {

    /** A scan: the item count, each item, and one end. */
    public interface ScanListener {
        void onProgress(int progress);

        void onResult(int progress, HSSecurityInfo info);

        void onFailed(int code, String message);

        void onSucceeded(List<HSSecurityInfo> infos);
    }

    /** An engine info query or an engine start. */
    public interface EngineInitListener {
        void onSucceeded(HSSecurityEngineInfo info);

        void onFailed(int code, String message);
    }

    /** An engine task (the signature data update). */
    public interface EngineScanListener {
        void onProgress(int progress);

        void onStarted();

        void onFinished(long time);

        void onFailed(int code, String message);
    }
}
