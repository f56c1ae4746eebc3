/*
 * Contract for a pluggable antivirus engine. Callers query its state, scan progress, virus count
 * and EngineInfo, and register update, protect and scan callbacks. They can start a scan of a
 * given type with a VirusScanListener, delete a found HSSecurityInfo threat, and stop the engine.
 * The nested interfaces are the callback shapes these methods accept.
 */
package com.drabevik.max.security.pro;

import com.ihs.device.clean.security.HSSecurityInfo;

import java.util.List;

public interface AntiVirusEngine {

	int getEngineVersion();

	boolean isEnabled();
	boolean isPaused();

	int getState();

	int getScanProgress();

	int getVirusCount();

	EngineInfo getEngineInfo();

	int setUpdateListener(UpdateListener updateListener);
	int setProtectListener(ProtectCallback protectCallback);
	int setScanListener(VirusScanCallback scanCallback);

	List<String> getFileList(String str);
	int startScan(int scanType, VirusScanListener scanListener);


	void deleteThreat(HSSecurityInfo securityInfoItem);

	boolean isInitialized();

	void stop();

	interface VirusScanCallback{
		void onStart();
		void onCancel();
		void onComplete();
		void onProgress(int i);
		void onThreatFound(int i, String str, String str1, String str2, String str3);
	}

	/**
	 * The engine's report on a mode switch: onFinish's result below 0 fails, 0 asks for an engine
	 * start and 1 is done.
	 */
	interface VirusScanListener{
		void onStart();
		void onProgress(int i);
		void onFinish(int result);
	}

	interface UpdateListener{
		void onResult(ScanDetail scanDetail);
		void onFinish();
	}

	interface ProtectCallback{
		void onProgress(int i);
		void onStart();
	}

}
