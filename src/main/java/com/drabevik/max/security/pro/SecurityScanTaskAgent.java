/*
 * Client-side bridge that runs a security scan or clean in the remote SecurityService and fans its
 * callbacks out to ScanListeners on their Handlers. start and startClean share one running flag,
 * so only one runs at a time and a call while running does nothing. Each bind creates a
 * ScanCallback stub that forwards progress and single results as they come and keeps its own
 * result list, delivered whole on success. The first failure, success or cancel clears running
 * with compareAndSet and drops all listeners, so they must be added again for the next run.
 */
package com.drabevik.max.security.pro;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.security.HSSecurityInfo;
import com.ihs.device.clean.security.SecurityService;
import com.ihs.device.common.HSAppFilter;
import com.drabevik.max.security.pro.SecurityListeners.ScanListener;
import com.drabevik.max.security.pro.ServiceBinder.ConnectionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SecurityScanTaskAgent {
	/**
	 * Stub passed to the service in the latest bind; replaced on each run.
	 */
	ScanCallback callback;
	private final Map<ScanListener, Handler> handlers = new ConcurrentHashMap<>();

	/**
	 * Set by start or startClean and cleared by the first end event; progress and results are
	 * relayed only while it is set.
	 */
	final AtomicBoolean running = new AtomicBoolean(false);

	private void dispatchProgress(final int percent) {
		if (running.get()) {
			for (final ScanListener listener : handlers.keySet()) {
				Handler h = handlers.get(listener);
				if (h != null) {
					h.post(new Runnable() {
						@Override
						public void run() {
							listener.onProgress(percent);
						}
					});
				}
			}
		}
	}

	private void dispatchResult(final int infoType, final HSSecurityInfo infoItem) {
		if (running.get()) {
			for (final ScanListener listener : handlers.keySet()) {
				Handler h = handlers.get(listener);
				if (h != null) {
					h.post(new Runnable() {
						@Override
						public void run() {
							listener.onResult(infoType, infoItem);
						}
					});
				}
			}
		}
	}


	private void dispatchError(final int code, final String msg) {
		// Only the caller that clears running notifies: a failure after success or cancel is
		// dropped, and a cancel after success reports nothing.
		if (running.compareAndSet(true, false)) {
			for (final ScanListener listener : handlers.keySet()) {
				Handler h = handlers.get(listener);
				if (h != null) {
					h.post(new Runnable() {
						@Override
						public void run() {
							if (listener == null) {
								return;
							}

							listener.onFailed(code, msg);
						}
					});
				}
			}

			// The runnables already hold their listener, so clearing after posting still delivers
			// this call.
			handlers.clear();
		}
	}

	final void dispatchScanResults(final List<HSSecurityInfo> infos) {
		// The list passed on is the stub's own results list, handed as is to every listener.
		if (running.compareAndSet(true, false)) {
			for (final ScanListener listener : handlers.keySet()) {
				Handler h = handlers.get(listener);
				if (h != null) {
					h.post(new Runnable() {
						@Override
						public void run() {
							if (listener == null) {
								return;
							}

							listener.onSucceeded(infos);
						}
					});
				}
			}

			handlers.clear();
		}
	}

	public void start(final int scanMode, final HSAppFilter filter) {
		if (running.compareAndSet(false, true)) {
			Logger.debug("SecurityScanTaskAgent", "start: bindService");
			final ServiceBinder connector = new ServiceBinder();
			connector.bindService(new Intent(HSApplication.c(), SecurityService.class),
					new ConnectionCallback() {
						@Override
						public void onServiceUnbound() {
							Logger.debug("SecurityScanTaskAgent", "start: onServiceUnbound");
							dispatchError(5, "Service Disconnected");
							connector.unbindService();
						}

						@Override
						public void onServiceBound(final IBinder binder) {
							// running can be cleared by cancel or a disconnect before the
							// connection arrives; the scan is then not requested.
							if (!running.get()) {
								Logger.debug("SecurityScanTaskAgent", "start: unbindService");
								connector.unbindService();
								return;
							}

							Logger.debug("SecurityScanTaskAgent", "start: onServiceBound");
							try {

								callback = new ScanCallback.Stub() {
									// One list per stub, so each run collects only its own
									// results.
									List<HSSecurityInfo> results = new ArrayList<>();

									@Override
									public void onProgress(int percent) throws RemoteException {
										dispatchProgress(percent);
									}

									@Override
									public void onResult(int infoType, HSSecurityInfo infoItem) throws RemoteException {
										results.add(infoItem);
										dispatchResult(infoType, infoItem);
									}

									@Override
									public void onFailed(int code, String msg) throws RemoteException {
										dispatchError(code, msg);
										connector.unbindService();
									}

									@Override
									public void onSucceeded() throws RemoteException {
										dispatchScanResults(results);
										connector.unbindService();
									}

									@Override
									public void onPathResult(int infoType, String infoItem) throws RemoteException {
										HSSecurityInfo info = new HSSecurityInfo();
										info.a(2).a(infoItem);
										dispatchResult(infoType, info);
									}
								};
								SecurityServiceAidl.Stub.asInterface(binder).scanSecurityInfo(scanMode, filter, callback);
							} catch (final Exception e) {
								Logger.error("SecurityScanTaskAgent", "exception occurred in start(): " + e.getMessage());
								// Code 4 marks an exception while calling the service and 5 a lost
								// connection.
								dispatchError(4, e.getMessage());
								connector.unbindService();
							}
						}
					}
			);
		}
	}

	/**
	 * Removing the last listener cancels the run. With no listeners left, that cancel notifies no
	 * one but still calls the service's cancelScan.
	 */
	public void removeListener(ScanListener listener) {
		if (listener != null) {
			handlers.remove(listener);
			if (handlers.isEmpty()) {
				cancel();
			}
		}
	}

	public void addListener(ScanListener listener, Handler handler) {
		if (listener != null) {
			// A listener added again keeps one entry, now with its newest Handler.
			handlers.put(listener, HandlerUtils.getHandler(handler));
		}
	}

	/**
	 * Clean variant sharing the same flag and listeners; it sends the given items to
	 * cleanSecurityInfo.
	 */
	public void startClean(final List<HSSecurityInfo> infos) {
		if (running.compareAndSet(false, true)) {
			final ServiceBinder connector = new ServiceBinder();
			connector.bindService(new Intent(HSApplication.c(), SecurityService.class),
					new ConnectionCallback() {
						@Override
						public void onServiceUnbound() {
							dispatchError(5, "Service Disconnected");
							connector.unbindService();
						}

						@Override
						public void onServiceBound(final IBinder binder) {
							if (!running.get()) {
								connector.unbindService();
								return;
							}
							try {
								callback = new ScanCallback.Stub() {
									List<HSSecurityInfo> results = new ArrayList<>();

									@Override
									public void onProgress(int percent) throws RemoteException {
										dispatchProgress(percent);
									}

									@Override
									public void onResult(int infoType, HSSecurityInfo infoItem) throws RemoteException {
										dispatchResult(infoType, infoItem);

										results.add(infoItem);
									}

									@Override
									public void onFailed(int code, String msg) throws RemoteException {
										dispatchError(code, msg);
										connector.unbindService();
									}

									@Override
									public void onSucceeded() throws RemoteException {
										// Before delivery, the collected items are ordered by
										// HandlerUtils.compare on each item's k().
										Collections.sort(results, new Comparator() {
											@Override
											public int compare(Object lhs, Object rhs) {
												return compareInfo((HSSecurityInfo) lhs, (HSSecurityInfo) rhs);
											}

											public int compareInfo(HSSecurityInfo cleaningResultItem1,
											                       HSSecurityInfo cleaningResultItem2) {
												return HandlerUtils.compare(cleaningResultItem1.k(),
														cleaningResultItem2.k());
											}
										});
										dispatchScanResults(results);
										connector.unbindService();
									}

									@Override
									public void onPathResult(int infoType, String infoItem) throws RemoteException {

										HSSecurityInfo info = new HSSecurityInfo();
										info.a(2).a(infoItem);
										// Unlike start, path results are also kept in the final
										// list here.
										results.add(info);
										dispatchResult(infoType, info);
									}
								};
								SecurityServiceAidl.Stub.asInterface(binder).cleanSecurityInfo(infos, callback);
							} catch (final Exception e) {
								dispatchError(4, e.getMessage());
								connector.unbindService();
							}
						}
					}
			);
		}
	}

	public boolean isRunning() {
		return running.get();
	}

	/**
	 * Ends an active run with code 1 through dispatchError, then binds separately to ask the
	 * service to cancelScan; exceptions from that call are ignored.
	 */
	public void cancel() {
		dispatchError(1, "Canceled");
		final ServiceBinder connector = new ServiceBinder();
		connector.bindService(new Intent(HSApplication.c(), SecurityService.class),
				new ConnectionCallback() {
					@Override
					public void onServiceUnbound() {
						connector.unbindService();
					}

					@Override
					public void onServiceBound(final IBinder binder) {
						try {
							SecurityServiceAidl.Stub.asInterface(binder).cancelScan();
						} catch (final Exception ignore) {
						}
						connector.unbindService();
					}
				}
		);
	}
}
