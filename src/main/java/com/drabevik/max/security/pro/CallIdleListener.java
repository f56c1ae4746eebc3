/*
 * Tracks the phone's call state through a PhoneStateListener and turns each ringing, off-hook and
 * idle transition into a record for one call. While a call rings, it starts a spam lookup and may
 * end the call according to block settings, noting success in callHandled. When the call goes idle
 * it builds a CallIdleInfo and passes it to idleListener. That listener either shows the
 * blocked-call prompt or, a second later, hands the record to the after-call helper. The instance
 * is a lazily created singleton; its constructor registers the listener and, if call permission is
 * missing, waits for a broadcast to register again.
 */
package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.callassistant.InComingCallView;
import com.bridazo.test.module.callassistant.callidlealert.CallIdleActivityHelper;
import com.bridazo.test.module.callassistant.provider.CallAssistantProvider;
import com.bridazo.test.module.setting.SettingProvider;

import java.lang.reflect.Method;

public class CallIdleListener {

    public interface CallIdleCallback {
        void onCallIdle2(CallIdleInfo info);
    }

    /**
     * Snapshot of one finished call. The constructor fills in the outcome; the idle branch sets
     * number and outgoing afterwards.
     */
    public static class CallIdleInfo {
        public boolean handled;
        public int spamType;
        public String action;
        public long startTime;
        public long duration;
        public String number;
        public boolean outgoing;

        public CallIdleInfo(boolean handled, int spamType, String action, long startTime, long duration) {
            this.handled = handled;
            this.spamType = spamType;
            this.action = action;
            this.startTime = startTime;
            this.duration = duration;
        }
    }

    /**
     * Last call state seen. It is volatile because the spam callback and the contact lookup thread
     * read it to check that the call is still active.
     */
    private volatile int callState = TelephonyManager.CALL_STATE_IDLE;

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        // Values kept between state events of one call; they are reset when the call goes idle.
        private String phoneNumber;
        private int spamType;
        private long startTime;
        private boolean outgoing;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Logger.debug("CallIdleListenTask", "state " + state + " comingCallNumber " + incomingNumber + " phoneNumber " + phoneNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Repeated idle events are ignored. Only the first idle after a ringing or
                    // off-hook state produces a record.
                    if (callState != TelephonyManager.CALL_STATE_IDLE) {
                        String action;
                        long duration = 0;
                        // Off-hook before idle counts as answered, and duration is the time since
                        // off-hook: off-hook at 10000 ms and idle at 70000 ms gives 60000. Ringing
                        // before idle counts as declined, with start time set to now and duration
                        // 0.
                        if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                            action = "answer";
                            if (startTime > 0) {
                                duration = System.currentTimeMillis() - startTime;
                            }
                        } else {
                            action = "decline";
                            startTime = System.currentTimeMillis();
                        }
                        CallIdleInfo info;
                        // Uses the same lock as the contact lookup thread, so a block decision
                        // made there is either included in this snapshot or sees the idle state
                        // and is skipped.
                        synchronized (CallIdleListener.this) {
                            callState = TelephonyManager.CALL_STATE_IDLE;
                            info = new CallIdleInfo(callHandled, spamType, action, startTime, duration);
                        }

                        info.outgoing = outgoing;
                        // The number comes from one of three sources, in order: the number passed
                        // with the idle event; an empty string when call permission is missing;
                        // otherwise the number saved from an earlier event. In the last case
                        // nothing is reported if that saved number is empty.
                        if (!TextUtils.isEmpty(incomingNumber)) {
                            if (idleListener != null) {
                                info.number = incomingNumber;
                                idleListener.onCallIdle2(info);
                            }
                        } else if (!CallPermissionChecker.hasCallPermission()) {
                            Logger.debug("CallIdleListenTask", "!hasCallPermission");
                            if (idleListener != null) {
                                info.number = "";
                                idleListener.onCallIdle2(info);
                            }
                        } else {
                            Logger.debug("CallIdleListenTask", "hasCallPermission number = " + phoneNumber);
                            if (!TextUtils.isEmpty(phoneNumber) && idleListener != null) {
                                info.number = phoneNumber;
                                idleListener.onCallIdle2(info);
                            }
                        }
                        phoneNumber = null;
                        outgoing = false;
                        startTime = 0;
                        if (CallPermissionChecker.isSpamCheckEnabled()) {
                            callView.hide();
                        }

                        // Cleared last, so the next call starts out unhandled.
                        callHandled = false;
                    }
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    phoneNumber = incomingNumber;

                    // Start time is set only on entering off-hook, so repeated off-hook events
                    // keep the first time.
                    if (callState != TelephonyManager.CALL_STATE_OFFHOOK) {
                        startTime = System.currentTimeMillis();
                    }
                    // Going straight from idle to off-hook, without ringing, marks the call as
                    // outgoing.
                    if (callState == TelephonyManager.CALL_STATE_IDLE) {
                        outgoing = true;
                    }
                    callState = TelephonyManager.CALL_STATE_OFFHOOK;
                    if (CallPermissionChecker.isSpamCheckEnabled()) {
                        callView.hide();
                    }
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    phoneNumber = incomingNumber;

                    callState = TelephonyManager.CALL_STATE_RINGING;

                    if (SettingProvider.isCallBlockEnabled(HSApplication.c())) {
                        // Reset for each ringing call, so an earlier call's result does not carry
                        // over while the new lookup is pending.
                        spamType = -1;

                        if (CallPermissionChecker.isSpamCheckEnabled()) {
                            CallPermissionChecker.checkSpam(incomingNumber, true, new SpamCheckCallback() {
                                @Override
                                public void onSpamResult(String err, String strJsonRes, String phoneNumber, int curSpamType) {
                                    // The lookup answers later, and its result is dropped if the
                                    // call has already gone idle. Code "200" stores the number as
                                    // spam with its type and "404" as not spam. Any code refreshes
                                    // the call view with the current spamType.
                                    if (callState != TelephonyManager.CALL_STATE_IDLE) {
                                        if (TextUtils.equals(err, "200")) {
                                            spamType = curSpamType;
                                            CallAssistantProvider.insertSpamCallInfo(incomingNumber, "spam", curSpamType);
                                        } else if (TextUtils.equals(err, "404")) {
                                            CallAssistantProvider.insertSpamCallInfo(incomingNumber, "notSpam", -1);
                                        }
                                        updateCallView(spamType);
                                    }
                                }
                            });
                        }

                        // An excluded number returns before any blocking rule is checked; the spam
                        // lookup started above still runs.
                        for (String excludeNumber : BlockListManager.getExcludedNumbers()) {
                            if (PhoneNumberUtils.compare(excludeNumber, incomingNumber)) {
                                return;
                            }
                        }

                        // Rules are tried in order, and the first match ends the call: block all
                        // calls; private or invalid numbers when that option is on; the block
                        // list; numbers not in contacts. Each rule records the blocked call before
                        // ending it.
                        if (BlockListManager.isAllCallsBlockEnabled()) {
                            BlockListManager.recordBlockedCall(incomingNumber);
                            callHandled = endCall2();
                            return;
                        } else if (BlockListManager.isPrivateBlockEnabled() && (TextUtils.isEmpty(incomingNumber) || !CallPermissionChecker.isValidNumber(incomingNumber))) {
                            BlockListManager.recordBlockedCall("PRIVATE_NUMBER");
                            callHandled = endCall2();
                            return;
                        }

                        for (String blockedNumber : BlockListManager.getBlockedNumbers()) {
                            if (PhoneNumberUtils.compare(blockedNumber, incomingNumber)) {
                                BlockListManager.recordBlockedCall(incomingNumber);
                                callHandled = endCall2();
                                return;
                            }
                        }

                        if (BlockListManager.isContactBlockEnabled()) {
                            // The contact lookup runs on a new thread. If no contact name is
                            // found, the call is ended only if it is still ringing. That check is
                            // made under the lock so it cannot interleave with the idle snapshot.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String result = CallPermissionChecker.getContactName(incomingNumber);
                                    if (TextUtils.isEmpty(result)) {
                                        synchronized (CallIdleListener.this) {
                                            if (callState == TelephonyManager.CALL_STATE_RINGING) {
                                                BlockListManager.recordBlockedCall(incomingNumber);
                                                callHandled = endCall2();
                                            }
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                    break;
            }
        }
    };

    // Ends the current call: through TelecomManager from SDK 28 (ANSWER_PHONE_CALLS), before that
    // through the hidden ITelephony interface.
    private boolean endCall2() {
        // Returns true only if the call was ended without an exception. Any failure, including a
        // missing method or permission, returns false with nothing logged.
        boolean success = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return ((TelecomManager) HSApplication.c().getSystemService(Context.TELECOM_SERVICE)).endCall();
            }
            Method m = TelephonyManager.class.getDeclaredMethod(
                    "getITelephony");
            m.setAccessible(true);
            Object iTelephony = m.invoke(telephonyManager);
            iTelephony.getClass().getMethod("endCall").invoke(iTelephony);
            success = true;
        } catch (Exception e) {

        }
        return success;
    }

    /**
     * Receives every idle record; it is set once in the constructor.
     */
    private CallIdleCallback idleListener;

    public static CallIdleListener getInstance() {
        return CallIdleListener.SingletonHolder.instance;
    }

    /**
     * On the permission action, re-registers the phone listener and then unregisters this
     * receiver, so it acts once.
     */
    private BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "CALL_PERMISSION_RECEIVER_ACTION")) {
                Logger.debug("CallIdleListenTask", "onReceive");
                unregisterListener();
                registerListener();
                HSApplication.c().unregisterReceiver(permissionReceiver);
            }
        }
    };

    /**
     * Field initializers, including telephonyManager and phoneStateListener, run before this body
     * even though they appear later in the class, so registerListener already has a manager to
     * use.
     */
    private CallIdleListener() {
        registerListener();
        if (!CallPermissionChecker.hasCallPermission()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CALL_PERMISSION_RECEIVER_ACTION");
            HSApplication.c().registerReceiver(permissionReceiver, intentFilter);
        }
        callView = new InComingCallView(HSApplication.c());

        idleListener = new CallIdleCallback() {
            // Created inside the constructor, so it posts to the looper of the thread that first
            // calls getInstance.
            private Handler handler = new Handler();
            @Override
            public void onCallIdle2(final CallIdleInfo info) {

                // Cancels a pending hand-off from an earlier call, so only the latest unhandled
                // call reaches the helper.
                handler.removeCallbacksAndMessages(null);
                // A call this class ended gets the blocked-call prompt, if that setting is on, and
                // never the helper. Other calls reach the helper after a 1000 ms delay.
                if (info.handled) {
                    if (SettingProvider.isBlockedCallPromptEnabled(HSApplication.c())) {
                        new CallSettingsPrompt().show();
                    }
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.info("CallLog", "CallIdleListenTask  onCallIdle() on handler runnable ");
                            new CallIdleActivityHelper().onCallReceived(info);
                        }
                    }, 1000);
                }
            }
        };
    }

    private TelephonyManager telephonyManager = (TelephonyManager) HSApplication.c().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

    /**
     * True when endCall2 succeeded for the current call; copied into the idle record as handled
     * and then cleared.
     */
    private boolean callHandled;

    private InComingCallView callView;

    private void updateCallView(final int spamType) {
        // Posts to the main looper, so the view update runs on the main thread whichever thread
        // delivers the spam result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callView.updateSpamType(spamType);
            }
        });
    }

    private void registerListener() {
        Logger.debug("CallIdleListenTask", "registerPhoneStateListener");
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterListener() {
        Logger.debug("CallIdleListenTask", "unRegisterPhoneStateListener");
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    public interface SpamCheckCallback {
        void onSpamResult(String err, String strJsonRes, String phoneNumber, int curSpamType);
    }

    /**
     * The instance is built when getInstance first touches this class, and class initialization
     * makes that happen once even across threads.
     */
    static class SingletonHolder {
        private static final CallIdleListener instance = new CallIdleListener();
    }
}
