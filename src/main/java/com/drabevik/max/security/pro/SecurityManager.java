/*
 * Service-side implementation of SecurityServiceAidl with one instance per process. It holds one
 * current CleanTask, SecurityScanRunner and SecurityAbilityManager and routes each remote call to
 * them. Starting a scan, a clean or an ability switch first cancels a running engine task. It also
 * watches connectivity and cancels a running CleanTask that needs the network when the connection
 * drops.
 */
package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.security.HSSecurityInfo;
import com.ihs.device.common.HSAppFilter;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class SecurityManager extends SecurityServiceAidl.Stub {
	/**
	 * The pool size argument is half the processor count plus one in integer math: 8 processors
	 * give 5, and 1 processor gives 1.
	 */
	private final ThreadPoolExecutor executor = ThreadPoolHelper.newThreadPool(ThreadPoolHelper.getProcessorCount() / 2 + 1);
	private SecurityAbilityManager protectTask;
	public CleanTask cleanTask;
	private SecurityScanRunner scanTask;

	static class InstanceHolder {
		/**
		 * Built on the first getInstance through class initialization, which the JVM runs once and
		 * thread-safely.
		 */
		private static final SecurityManager instance = new SecurityManager();
	}

	public static SecurityManager getInstance() {
		return InstanceHolder.instance;
	}

	public ThreadPoolExecutor getExecutor() {
		return executor;
	}

	private SecurityManager() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered once on the application context, since the constructor runs only for the
		// single instance.
		HSApplication.c().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only tasks that cannot run without a network are stopped when the connection drops
				if (HandlerUtils.isNetworkConnected()) return;
				if (cleanTask != null && cleanTask.isRunning() && (!cleanTask.canRunWithoutNetwork())) {
					cleanTask.cancel();
				}
			}
		}, filter);
	}

	@Override
	public void getEngineInfo(EngineInfoCallback callback) throws RemoteException {
		// A fresh CleanTask answers the query, so a running engine task and its callback are not
		// touched.
		new CleanTask().queryEngineInfo(callback);
	}

	@Override
	public void startEngineTask(boolean success, EngineScanCallback callback) throws RemoteException {
		// With no running task, a new CleanTask is made. Otherwise the running one is handed this
		// callback through setCallback and start is called on it again.
		if (cleanTask == null || (!cleanTask.isRunning())) {
			cleanTask = new CleanTask();
			cleanTask.setCallback(callback);
			cleanTask.start(success);
		} else {
			cleanTask.setCallback(callback);
			cleanTask.start(success);
		}
	}

	@Override
	public void cancelEngineTask() throws RemoteException {
		if (cleanTask != null && cleanTask.isRunning()) {
			cleanTask.cancel();
		}
	}

	@Override
	public void scanSecurityInfo(int flag, HSAppFilter filter, final ScanCallback callback2) throws RemoteException {
		Logger.debug("SecurityService", "scanSecurityInfo: " + flag);
		// Any running engine task and earlier scan are cancelled before a new runner replaces the
		// scan field.
		cancelEngineTask();
		cancelScan();
		scanTask = new SecurityScanRunner();
		scanTask.startScan(flag, null, filter, callback2);
	}

	@Override
	public void cancelScan() {
		if (scanTask != null && scanTask.isRunning()) {
			scanTask.cancel();
		}
	}

	@Override
	public void cleanSecurityInfo(List<HSSecurityInfo> infos, final ScanCallback callback2) throws RemoteException {
		cancelEngineTask();
		// Mode 4 with the item list. Unlike scanSecurityInfo, an existing runner is reused and a
		// running scan is not cancelled first.
		if (scanTask == null) scanTask = new SecurityScanRunner();
		scanTask.startScan(4, infos, null, callback2);
	}

	@Override
	public void switchAbility(int flag, SecurityStateListener securityStateListener) throws RemoteException {
		cancelEngineTask();
		stopSwitchAbility();
		protectTask = new SecurityAbilityManager();
		protectTask.addListener(securityStateListener);
		protectTask.switchAbility(flag);
	}

	@Override
	public void stopSwitchAbility() throws RemoteException {
		if (protectTask != null && protectTask.isRunning()) {
			protectTask.stopEngine();
		}
	}

	@Override
	public void linkClientBinder(IBinder onDisconnectBinder) throws RemoteException {
		try {
			// Only logs when the client's binder dies. linkToDeath throws if that binder is
			// already dead, and the exception is printed and ignored.
			onDisconnectBinder.linkToDeath(new IBinder.DeathRecipient() {
				@Override
				public void binderDied() {
					Logger.info("libDevice", "---------binderDied----------");
				}
			}, 0);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}
