/*
 * Ends a browsing session some minutes after all of these activities leave the screen. A static
 * counter shared by every subclass tracks started instances; when the last one stops, a delayed
 * task on a static handler broadcasts an end action, and any instance that starts again first
 * cancels that task. Each instance registers a receiver for the action in onCreate and finishes
 * itself when it arrives.
 */
package com.bridazo.test.module.safebrowsing;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.security.pro.HandlerUtils;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.SafeBrowsingHelper;
import com.bridazo.test.HSAppCompatActivity;

@SuppressLint("Registered")
public class SafeBrowsingBaseActivity extends HSAppCompatActivity{
    private static Handler handler = new Handler();
    protected static boolean toastEnabled = true;
    /**
     * Sent as a broadcast so every live instance, in any subclass, receives it and finishes.
     */
    private static Runnable sendEndBroadcastTask = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setAction("ACTION_SAFE_BROWSING_END");
            HSApplication.c().sendBroadcast(intent);
        }
    };
    /**
     * Per instance, so only the activity left with the back button skips the toast.
     */
    private boolean backPressed;

    private static int activityCount;
    private SafeBrowsingEndReceiver endReceiver = new SafeBrowsingEndReceiver();

    private void showTimeToast() {
        String tip = String.format(HSApplication.c().getResources().getString(R.string.acb), SafeBrowsingHelper.getEraseMinutes());
        Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_LONG).show();
    }

    class SafeBrowsingEndReceiver extends BroadcastReceiver {

        private SafeBrowsingEndReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_SAFE_BROWSING_END")) {
                registerLanguageObserver();
            }
        }
    }

    public void registerLanguageObserver() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter endIntentFilter = new IntentFilter();
        endIntentFilter.addAction("ACTION_SAFE_BROWSING_END");
        // Paired with unregisterReceiver in onDestroy; the receiver stays registered while the
        // activity is stopped, so it can still finish it.
        registerReceiver(endReceiver, endIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(endReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Cancel the pending end broadcast while one of these activities is visible
        handler.removeCallbacksAndMessages(null);

        // This clamp and the one in onStop keep the count from going negative.
        if (activityCount < 0) {
            activityCount = 0;
        }
        activityCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();

        activityCount--;
        if (activityCount < 0) {
            activityCount = 0;
        }

        if (activityCount == 0) {
            if(!backPressed){
                if(toastEnabled){
                    if(HandlerUtils.shouldShowToast()){
                        showTimeToast();
                    }
                }
            }
            // The delay is the erase time in milliseconds, e.g. 5 minutes gives 5 * 60 * 1000 =
            // 300000 ms; it is posted even when the toast is skipped.
            handler.postDelayed(sendEndBroadcastTask, SafeBrowsingHelper.getEraseMinutes() * 60 * 1000);
        }
    }
}
