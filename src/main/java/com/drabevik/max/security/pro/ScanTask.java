package com.drabevik.max.security.pro;

import com.ihs.device.clean.security.HSSecurityInfo;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One background job of a scan: doInBackground runs on the given executor and its result, or the
 * exception it threw, goes to the listener on that thread. A task cancelled quietly reports nothing.
 */
public abstract class ScanTask {

    public interface ScanTaskListener {
        void onVoidResult(Void aVoid);

        void onResult(HSSecurityInfo result);

        void onFinish();

        void onError(int errorCode, Exception e);
    }

    private final ScanTaskListener listener;
    private final AtomicBoolean running = new AtomicBoolean(true);

    public ScanTask(ScanTaskListener listener) {
        this.listener = listener;
    }

    protected abstract Object doInBackground(Object[] params);

    /** The params array is an HSSecurityInfo[], which doInBackground may cast to. */
    public void executeOnExecutor(Executor executor, final HSSecurityInfo... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = doInBackground(params);
                } catch (Exception e) {
                    if (running.compareAndSet(true, false) && listener != null) {
                        listener.onError(4, e);
                    }
                    return;
                }
                if (running.compareAndSet(true, false) && listener != null) {
                    listener.onResult((HSSecurityInfo) result);
                    listener.onFinish();
                }
            }
        });
    }

    public boolean isRunning() {
        return running.get();
    }

    public void cancelQuietly() {
        running.set(false);
    }
}
