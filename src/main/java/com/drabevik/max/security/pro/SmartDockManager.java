/*
 * Singleton that keeps a local store of app usage events current and answers prediction requests
 * on its own background thread. Above Lollipop, the constructor creates the predictor, starts a
 * HandlerThread and schedules a first usage refresh 30 seconds later. It also forwards screen
 * on/off changes to each registered StateListener through that listener's handler.
 * requestPrediction refreshes the stored events, predicts, and posts the list back through a
 * handler obtained on the caller's thread. On older API levels predictor and handler stay null and
 * no screen callback is added.
 */
package com.drabevik.max.security.pro;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.format.DateUtils;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.smartdock.data.models.PredictionResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmartDockManager {
    private static SmartDockManager instance;
    private UsagePredictor predictor;
    /**
     * Maps each listener to the handler its callbacks are posted on. The concurrent map lets the
     * screen callback iterate while addListener inserts from another thread.
     */
    private Map<StateListener, Handler> listenerHandlers = new ConcurrentHashMap<>();
    /**
     * Runs on the SmartDockManager thread, so all refreshes and predictions are serialized one
     * after another.
     */
    private Handler handler;

    private SmartDockManager() {
        if (!ApiLevelChecker.isAboveLollipop()) {
            return;
        }

        predictor = new UsagePredictor();

        HandlerThread thread = new HandlerThread("SmartDockManager");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateEventData();
            }
        }, 30 * DateUtils.SECOND_IN_MILLIS);

        ScreenStateNotifier.getInstance().addCallback(new ScreenStateNotifier.ScreenStateCallback() {
            @Override
            public void onScreenStateChanged(final boolean screenOn) {
                // Deliver the change to every listener on the handler it was registered with
                for (final StateListener listener : listenerHandlers.keySet()) {
                    listenerHandlers.get(listener).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStateChanged(screenOn);
                        }
                    });
                }
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls create only one instance, and with it only one
     * background thread.
     */
    public static synchronized SmartDockManager getInstance() {
        if (instance == null) {
            instance = new SmartDockManager();
        }

        return instance;
    }

    private void updateEventData() {
        Logger.info("SmartDockLog", "SmartDockManager updateEventData");
        // Time of the last successful fetch; 0 when none has been stored.
        long lastGetTimestamp = PrefsHelper.getPrefs(HSApplication.c(), "optimizer_usage_pattern").getLong("PREF_KEY_LAST_GET_TIME", 0);

        long currentTimeMillis = System.currentTimeMillis();
        // A stored time later than now is reset to 0, so a clock moved backwards cannot block
        // refreshes. The run then counts as a full load rather than an increment.
        if (lastGetTimestamp > currentTimeMillis) {
            lastGetTimestamp = 0;
        }

        // Fetches are throttled to one per two minutes. For example, a last fetch at 10:05:00 and
        // now 10:06:30 gives 90 seconds, so the method returns early.
        if (currentTimeMillis - lastGetTimestamp < 2 * DateUtils.MINUTE_IN_MILLIS) {
            Logger.info("SmartDockLog", "SmartDockManager updateEventData skipped because of time interval");
            return;
        }

        boolean isIncrement = false;
        if (lastGetTimestamp != 0) {
            isIncrement = true;
        }

        // Start from the full hour of the last fetch, but never more than 7 days back
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(lastGetTimestamp);
        lastCal.set(Calendar.MINUTE, 0);
        lastCal.set(Calendar.SECOND, 0);
        lastCal.set(Calendar.MILLISECOND, 0);
        // Example: a last fetch at 14:37 gives a start of 14:00, so that hour is read again and
        // replaced by deleteAndInsert. With a timestamp of 0, the max picks now minus 7 days.
        long start = Math.max(lastCal.getTimeInMillis(), currentTimeMillis - 7 * DateUtils.DAY_IN_MILLIS);
        long end = currentTimeMillis;

        List<UsageEvent> eventDataList = null;
        try {
            // Any exception is swallowed and leaves the list null. That skips the database write
            // and keeps the old timestamp, so the next call retries.
            eventDataList = UsageStatsParser.collectUsageEvents(start, end);
        } catch (Exception e) {
        }

        if (eventDataList != null) {
            UsageStatsDatabase.getInstance().deleteAndInsert(eventDataList, start, end);
            PrefsHelper.getPrefs(HSApplication.c(), "optimizer_usage_pattern").putLong("PREF_KEY_LAST_GET_TIME", currentTimeMillis);

            // Single events are logged only on incremental fetches, not on the initial load of up
            // to 7 days.
            if (isIncrement) {
                for (UsageEvent event : eventDataList) {
                    Logger.info("SmartDockLog", event.toString());
                }
            }
        } else {
            Logger.error("SmartDockLog", "SmartDockManager updateEventData eventDataList == null");
        }

        Logger.info("SmartDockLog", "SmartDockManager updateEventData, end");
    }

    /**
     * Does nothing, and never calls the listener, when smart dock is unsupported. Type 1 uses the
     * predictor; any other type yields an empty list.
     */
    public void requestPrediction(final int type, final long time, final int maxSize,
                                  final PredictionListener listener) {
        if (ApiLevelChecker.isSmartDockSupported()) {
            // Obtained on the calling thread before posting, so the result comes back through this
            // handler and not on the background thread.
            final Handler mainHandler = HandlerUtils.obtainHandler(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Refreshing first, subject to the two-minute throttle, lets the prediction
                    // see recent events.
                    updateEventData();

                    final List<PredictionResult> resultList;

                    switch (type) {
                        case 1:
                            resultList = predictor.predict(time, maxSize);
                            break;
                        default:
                            resultList = new ArrayList<>();
                            break;
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onPredictionResult(resultList);
                        }
                    });
                }
            });
        }
    }

    /**
     * Each listener gets a main-looper handler, so onStateChanged runs on the main thread. Adding
     * the same listener again only replaces its handler.
     */
    public synchronized void addListener(StateListener listener) {
        listenerHandlers.put(listener, new Handler(Looper.getMainLooper()));
    }

    public interface PredictionListener {
        void onPredictionResult(List<PredictionResult> resultList);
    }

    public interface StateListener {
        /**
         * Receives the screenOn value passed by the screen state callback.
         */
        void onStateChanged(boolean locked);
    }
}
