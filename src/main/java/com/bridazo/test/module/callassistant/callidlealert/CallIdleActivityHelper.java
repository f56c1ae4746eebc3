package com.bridazo.test.module.callassistant.callidlealert;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.BlockListManager;
import com.drabevik.max.security.pro.CallAssistantUtils;
import com.drabevik.max.security.pro.CallIdleListener;
import com.drabevik.max.security.pro.CallPermissionChecker;
import com.drabevik.max.security.pro.ExternalControl;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.SpamCallDatabase;
import com.drabevik.max.security.pro.SpamCallInfo;
import com.drabevik.max.security.pro.ThreadPoolManager;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.UserPresentManager;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CallIdleActivityHelper {
    private static String userName;
    private static String phoneNumber;
    private static int markSpamCount = 0;
    private static String callNote;
    private static long callTime;
    private static long callDuration;
    private static boolean isCallOut;

    private static UserPresentManager.UserPresentListener userPresentListener = new UserPresentManager.UserPresentListener() {
        @Override
        public void onPresentStart() {
        }

        @Override
        public void onPresent(boolean first) {
            boolean enabled = SettingProvider.isCallReminderEnabled(HSApplication.c());
            boolean showOption = enabled && CallPermissionChecker.canShowCallAlert();
            if (enabled && showOption) {
                Logger.log("CallIdleActivityHelper", "on UserPresent showCallAlert");
                showCallAlert();
            } else {
                Logger.log("CallIdleActivityHelper", "on UserPresent showPromote");
                showPromote();
            }
            UserPresentManager.getInstance().unregisterListener(this);
        }
    };

    static void showPromote() {
        startPromoteActivity();
    }

    public static class CallIdleInfo implements Parcelable {
        private String userName;
        private String number;

        public CallIdleInfo(Parcel src) {
            userName = src.readString();
            number = src.readString();
        }

        public CallIdleInfo(String userName, String number) {
            this.userName = userName;
            this.number = number;
        }

        public String getUserName() {
            return userName;
        }

        public String getNumber() {
            return number;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userName);
            dest.writeString(number);
        }

        public static final Parcelable.Creator<CallIdleInfo> CREATOR = new Parcelable.Creator<CallIdleInfo>() {
            public CallIdleInfo createFromParcel(Parcel source) {
                return new CallIdleInfo(source);
            }

            public CallIdleInfo[] newArray(int size) {
                return new CallIdleInfo[size];
            }
        };
    }

    private static void startExternalActivity(int spamType) {
        Intent intent = new Intent(HSApplication.c(), CallIdleExternalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_KEY_USER_NAME", userName);
        intent.putExtra("EXTRA_KEY_NUMBER", phoneNumber);
        intent.putExtra("EXTRA_REPORT_NUMBER", spamType);
        try {
            HSApplication.c().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleIncomingCall(CallIdleListener.CallIdleInfo callInfo) {
        userName = CallPermissionChecker.getContactName(callInfo.number);
        markSpamCount = callInfo.spamType;
        phoneNumber  = callInfo.number;
        callNote = callInfo.action;
        callTime = callInfo.startTime;
        callDuration = callInfo.duration;
        isCallOut = callInfo.outgoing;
        Logger.log("CallIdleActivityHelper", "tryToStartCallIdleAlertActivity: isCallOut = " + callInfo.outgoing);
        if (UserPresentPlacementProvider.isUserPresent()) {
            Logger.logDebug("LumenOptimize", "UserPresented true");
            Logger.log("CallIdleActivityHelper", "showIdle");
            showCallAlert();
        } else {
            UserPresentManager.getInstance().registerListener(userPresentListener);
        }
    }

    private static void showCallAlert() {
        if (!ExternalControl.isDisabled()) {
            if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro")) {
                double mode = AutopilotConfig.getDouble("topic-7526ds6bg", "call_assistant_mode", 0.0);
                if (mode == 1.0) {
                    startCallIdleAlert();
                } else if (mode == 3.0) {
                    if (TextUtils.isEmpty(userName) && !isCallOut && BlockListManager.isModeEnabled()) {
                        reportCallInfo();

                        ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                SpamCallDatabase.querySpamCall(HSApplication.c(), "1" + phoneNumber, new SpamCallDatabase.QueryCallback() {
                                    @Override
                                    public void onResult(boolean spamCall, SpamCallInfo spamCallRecord) {
                                        if (spamCall && spamCallRecord != null) {
                                            TopicTracker.logEvent("topic-7526ds6bg", "call_is_in_database");
                                            Analytics.logEvent("Call_In_Database", new String[]{"Is_In_Database", "In"});
                                            try {
                                                startExternalActivity(Integer.parseInt(spamCallRecord.peopleNumber));
                                                return;
                                            } catch (Exception e) {
                                            }
                                        } else {
                                            TopicTracker.logEvent("topic-7526ds6bg", "call_is_not_in_database");
                                            Analytics.logEvent("Call_In_Database", new String[]{"Is_In_Database", "Not_In"});
                                        }
                                        startCallIdleAlert();
                                    }
                                });
                            }
                        });
                    } else {
                        startCallIdleAlert();
                    }
                }
            } else {
                Intent intent = new Intent(HSApplication.c(), CallIdleAlertActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("EXTRA_CALL_IDLE_INFO", new CallIdleInfo(userName, phoneNumber));
                intent.putExtra("EXTRA_MARK_SPAM_CALL_COUNT", markSpamCount);
                try {
                    HSApplication.c().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void reportCallInfo() {
        if (BlockListManager.isSendStatsEnabled()) {
            if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(callNote)) {
                String sKey = RemoteConfig.getText("Application", "Modules", "CallAssistant", "SendCallStatsKey", "sKey");
                String sIv = RemoteConfig.getText("Application", "Modules", "CallAssistant", "SendCallStatsKey", "sIv");
                if (!TextUtils.isEmpty(sKey) && !TextUtils.isEmpty(sIv)) {
                    try {
                        StringBuilder sb = new StringBuilder();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd.HH.mm");
                        String date = formatter.format(new Date(callTime));
                        sb.append(Locale.getDefault().getCountry())
                                .append(",")
                                .append(phoneNumber)
                                .append(",")
                                .append(date)
                                .append(",")
                                .append((int) (callDuration / 1000))
                                .append("s,")
                                .append(callNote);
                        IvParameterSpec zeroIv = new IvParameterSpec(sIv.getBytes("utf-8"));
                        SecretKeySpec key = new SecretKeySpec(sKey.getBytes("utf-8"), "AES");
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                        cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
                        byte[] encryptedData = cipher.doFinal((sb.toString().getBytes("utf-8")));
                        String encryptResult = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
                        Analytics.logEvent("Call_Stats", new String[]{"Data", encryptResult});
                        Logger.log("CallIdleActivityHelper", "encrypt: encryptResult = " + encryptResult);
                        Logger.log("CallIdleActivityHelper", "encrypt: originData = " + sb.toString());
                    } catch (Exception e) {
                        Logger.log("CallIdleActivityHelper", "encrypt: " + "Exception = " + e);
                    }
                } else {
                    Logger.log("CallIdleActivityHelper", "tryToReportCallInfo: sKey is null or sIv is null");
                }
            } else {
                Logger.log("CallIdleActivityHelper", "tryToReportCallInfo: phoneNumber is null or callType is null");
            }
        }
    }

    private static void startCallIdleAlert() {
        startExternalActivity(0);
    }

    private static void startPromoteActivity() {
        if (!ExternalControl.isDisabled()) {
            Intent intent = new Intent(HSApplication.c(), CallIdlePromoteActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HSApplication.c().startActivity(intent);
        }
    }

    private void checkAndPromote() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 0 && hour < 5) {
            // 0 - 5am
        } else {
            boolean stateOk = false;
            if (!CallAssistantUtils.isPromoteIntervalPassed()) {
                Logger.log("CallIdleActivityHelper", "< 10h");
            } else {
                stateOk = true;
            }
            if (stateOk) {
                promoteIfAllowed();
            }
        }
    }

    private void promoteIfAllowed() {
        if (CallAssistantUtils.getPromoteShowCount() < 2) {
            if (UserPresentPlacementProvider.isUserPresent()) {
                Logger.log("CallIdleActivityHelper", "showPromote");
                startPromoteActivity();
            } else {
                UserPresentManager.getInstance().registerListener(userPresentListener);
            }
        }
    }

    public void onCallReceived(final CallIdleListener.CallIdleInfo callInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro")) {
                    TopicTracker.logEvent("topic-7526ds6bg", "receive_call");
                    Analytics.logEvent("Receive_Call");
                }
                try {
                    boolean enabled = SettingProvider.isCallReminderEnabled(HSApplication.c());
                    boolean showOption = enabled && CallPermissionChecker.canShowCallAlert();
                    if (!enabled || !showOption) {
                        checkAndPromote();
                    } else {
                        handleIncomingCall(callInfo);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
