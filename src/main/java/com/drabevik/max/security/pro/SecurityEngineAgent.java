/*
 * Client-side bridge to the remote SecurityService for engine work. Each operation binds the
 * service through a new ServiceBinder, calls one SecurityServiceAidl method and turns the binder
 * callbacks into listener calls posted on Handlers. startScan queries engine info for one
 * EngineInitListener and is guarded by starting; startService runs an engine task for the
 * listeners added with addListener and is guarded by scanning. A start while its flag is set does
 * nothing. The first end event clears each flag with compareAndSet, so a run reports at most one
 * end; an engine task's end also drops all listeners and asks the service to cancel.
 */
package com.drabevik.max.security.pro;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.clean.security.HSSecurityEngineInfo;
import com.ihs.device.clean.security.SecurityService;
import com.drabevik.max.security.pro.SecurityListeners.EngineInitListener;
import com.drabevik.max.security.pro.SecurityListeners.EngineScanListener;
import com.drabevik.max.security.pro.ServiceBinder.ConnectionCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SecurityEngineAgent {
	/**
	 * Each scan listener mapped to the Handler its callbacks run on; emptied by reset once a task
	 * fails, finishes or is cancelled.
	 */
	private final Map<EngineScanListener, Handler> listeners = new ConcurrentHashMap<>();
	final AtomicBoolean starting = new AtomicBoolean(false);
	private final AtomicBoolean scanning = new AtomicBoolean(false);
	private EngineScanCallback scanCallback;


	private void dispatchProgress(final int progress) {
		// Progress is relayed only during a task and leaves scanning set, so the end event can
		// still arrive afterwards.
		if (scanning.get()) {
			for (final EngineScanListener listener : listeners.keySet()) {
				Handler handler = listeners.get(listener);
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onProgress(progress);
						}
					});
				}
			}
		}
	}

	private void dispatchError(final int errorNo, final String card) {
		// Only the caller that flips scanning from true to false notifies, so a failure arriving
		// after a finish or cancel is dropped.
		if (scanning.compareAndSet(true, false)) {
			for (final EngineScanListener listener : listeners.keySet()) {
				Handler handler = listeners.get(listener);
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onFailed(errorNo, card);
							}
						}
					});
				}
			}
			// The posted runnables already hold their listener, so clearing the map in reset does
			// not stop these deliveries. Reset's nested cancel then finds scanning false and only
			// sends cancelEngineTask.
			reset();
		}
	}

	private void dispatchTimeout(final long timeout) {
		// The service's onFinished ends the task the same way as a failure, passing its long value
		// to each listener's onFinished.
		if (scanning.compareAndSet(true, false)) {
			for (final EngineScanListener listener : listeners.keySet()) {
				Handler handler = listeners.get(listener);
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onFinished(timeout);
							}
						}
					});
				}
			}
			reset();
		}
	}

	private void dispatchSuccess() {
		// Forwards the service's onStarted as listener.onStarted and leaves scanning set.
		if (scanning.get()) {
			for (final EngineScanListener listener : listeners.keySet()) {
				Handler handler = listeners.get(listener);
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onStarted();
							}
						}
					});
				}
			}
		}
	}

	public void startScan(final EngineInitListener listener) {
		if (starting.compareAndSet(false, true)) {
			final Handler handler = HandlerUtils.getHandler((Handler) null);
			final ServiceBinder connector = new ServiceBinder();
			connector.bindService(new Intent(HSApplication.c(), SecurityService.class),
					new ConnectionCallback() {
						@Override
						public void onServiceUnbound() {
							fail(5, "Service Disconnected");
						}

						@Override
						public void onServiceBound(final IBinder binder) {
							// starting may already be false if fail ran before the connection came
							// up; the binding is then released without querying the service.
							if (!starting.get()) {
								connector.unbindService();
								return;
							}


							try {
								EngineInfoCallback.Stub callback = new EngineInfoCallback.Stub() {
									@Override
									public void onSucceeded(HSSecurityEngineInfo info) throws RemoteException {
										Logger.info("libDevice", "securityEngineInfo:" + info);
										// The compareAndSet makes success and fail exclusive:
										// whichever clears starting first reaches the listener and
										// unbinds.
										if (starting.compareAndSet(true, false)) {
											handler.post(new Runnable() {
												@Override
												public void run() {
													if (listener != null) {
														listener.onSucceeded(info);
													}
												}
											});
											connector.unbindService();
										}
									}

									@Override
									public void onFailed(int code, String strms) throws RemoteException {
										fail(code, strms);
									}
								};

								SecurityServiceAidl.Stub.asInterface(binder).getEngineInfo(callback);

							} catch (final Exception e) {
								// Code 4 marks an exception while calling the service and 5 a lost
								// connection; other codes come from the service's own onFailed.
								fail(4, e.getMessage());
							}
						}

						final void fail(int code, String msg) {
							if (starting.compareAndSet(true, false)) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (listener != null) {
											listener.onFailed(code, msg);
										}
									}
								});
								connector.unbindService();
							}
						}
					}
			);
		}
	}


	public void addListener(EngineScanListener listener) {
		addListener(listener, null);
	}

	public void addListener(EngineScanListener listener, Handler handler) {
		if (listener != null) {
			listeners.put(listener, HandlerUtils.getHandler(handler));
		}
	}


	/**
	 * success is passed unchanged to the service's startEngineTask; a second call while scanning
	 * is set is ignored.
	 */
	public void startService(final boolean success) {
		if (scanning.compareAndSet(false, true)) {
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
							// scanning may have been cleared by cancel or a disconnect before the
							// connection arrived; the task is then not started.
							if (!scanning.get()) {
								connector.unbindService();
								return;
							}


							try {
								scanCallback = new EngineScanCallback.Stub() {
									@Override
									public void onProgress(int progress) throws RemoteException {
										dispatchProgress(progress);
									}

									@Override
									public void onStarted() throws RemoteException {
										dispatchSuccess();
									}

									@Override
									public void onFinished(long timeLeft) throws RemoteException {
										dispatchTimeout(timeLeft);
										connector.unbindService();
									}

									@Override
									public void onFailed(int errorNo, String cardName) throws RemoteException {
										dispatchError(errorNo, cardName);
										connector.unbindService();
									}
								};
								SecurityServiceAidl.Stub.asInterface(binder).startEngineTask(success, scanCallback);

							} catch (final Exception e) {
								dispatchError(4, e.getMessage());
								connector.unbindService();
							}
						}
					}
			);
		}
	}

	public boolean isScanning() {
		return scanning.get();
	}


	/**
	 * When a task is active, dispatchError ends it with code 1 and the listeners get onFailed;
	 * otherwise that step does nothing. Either way, a separate binding asks the service to
	 * cancelEngineTask.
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
							SecurityServiceAidl.Stub.asInterface(binder).cancelEngineTask();
						} catch (final Exception e) {
							e.printStackTrace();
						}
						connector.unbindService();
					}
				}
		);
	}

	public void reset() {
		// Listeners are cleared first, so a cancel reached from here notifies no one. The chain
		// cancel, dispatchError, reset ends because dispatchError proceeds only while the flag is
		// still true.
		listeners.clear();
		cancel();
	}
}
