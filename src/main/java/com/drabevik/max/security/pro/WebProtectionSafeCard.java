/*
 * Provides the protected-state card. setListener starts a task on the handler that sends the
 * formatted protected duration to the listener every second. release removes pending posts and
 * drops the listener, which ends the loop. getText shows the scanned count, and isSafe is always
 * true.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ihs.app.framework.HSApplication;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class WebProtectionSafeCard implements ProtectionCard {

    private ProtectionCardListener mListener;
    /**
     * Created with the constructing thread's looper, so updateTask and the listener calls run on
     * that thread.
     */
    private Handler handler = new Handler();
    private Context mContext;

    // Reports the protected duration to the listener once a second until released.
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                long openTime = WebProtectionPrefs.getOpenMoment();
                // With no stored open moment, the duration counts from now and is reduced only by
                // the lost-permission time.
                if (openTime <= 0) {
                    openTime = System.currentTimeMillis();
                }

                // Protected time is elapsed time minus the time the permission was lost. For
                // example, opened 90,000 ms ago with 30,000 ms lost gives 60,000 ms, shown as
                // 00:01:00.
                long protectionValidDuration = System.currentTimeMillis() - openTime - WebProtectionPrefs.getPermissionLostDuration();
                Logger.log("LGLog", "protectionValidDuration " + protectionValidDuration + "  handler" + handler);
                mListener.onUpdate(formatDuration(protectionValidDuration));
                // Queues the next run only while a listener is set, so clearing mListener also
                // ends the loop.
                handler.postDelayed(updateTask, 1000);
            }
        }
    };

    // Under a day the duration is shown as HH:mm:ss, otherwise as a number of days.
    private String formatDuration(long duration) {
        String protectionValidDuration;
        if (duration < DateUtils.DAY_IN_MILLIS) {
            // SimpleDateFormat renders in the default time zone, so the raw offset is subtracted
            // first. At UTC+2, 60,000 ms would otherwise show as 02:01:00 instead of 00:01:00.
            protectionValidDuration = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(duration - TimeZone.getDefault().getRawOffset());
        } else {
            if (mContext == null) {
                mContext = HSApplication.getContext();
            }
            // Whole days, truncated: 2.5 days gives 2, which also picks the plural form.
            int days = (int) (duration / DateUtils.DAY_IN_MILLIS);
            protectionValidDuration = mContext.getResources().getQuantityString(R.plurals.al, days, days);
        }
        return protectionValidDuration;
    }

    @Override
    public LottieCardHolder createView(ViewGroup parent, Context context) {
        this.mContext = context;
        LottieCardHolder holder = LottieCardHolder.fromLayout(parent, R.layout.og, context);
        ((TextView) holder.itemView.findViewById(R.id.bdj)).setText(context.getString(R.string.ar9, context.getString(R.string.db)));
        return holder;
    }

    @Override
    public String getLottiePath() {
        return "lottie/web_protection_safe.json";
    }

    @Override
    public void setListener(ProtectionCardListener listener) {
        mListener = listener;
        // Posts the task at once, so the first update comes on the handler's next turn rather than
        // one second later.
        handler.post(updateTask);
    }

    @Override
    public String getText() {
        if (mContext == null) {
            mContext = HSApplication.getContext();
        }
        // Read on each call, so the text reflects the count stored at that moment.
        int scanTimes = WebProtectionPrefs.getScannedCount();
        return mContext.getResources().getString(R.string.arw, scanTimes);
    }

    @Override
    public boolean isSafe() {
        return true;
    }

    @Override
    public void release() {
        if (handler != null) {
            // A null token removes every pending post of updateTask from this handler.
            handler.removeCallbacksAndMessages(null);
        }
        if (mListener != null) {
            mListener = null;
        }
    }
}
