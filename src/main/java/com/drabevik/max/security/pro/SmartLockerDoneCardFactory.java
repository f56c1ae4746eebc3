package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartlocker.locker.SmartLockerAlertActivity;

/**
 * The done-page card that asks to turn the charging lock screen on, while it is off.
 */
public class SmartLockerDoneCardFactory implements CardProviderFactory {

    @Override
    public CardProvider createCard() {
        return new ModuleDoneCard(getCardName(), R.drawable.tx, R.string.netlock_locker_alert_title,
                R.string.netlock_locker_alert_message, R.string.netlock_turn_on) {
            @Override
            Intent createIntent(Context context) {
                return new Intent(context, SmartLockerAlertActivity.class);
            }

            @Override
            public boolean isEnabled() {
                return !SettingProvider.isSmartLockerEnabled(HSApplication.c());
            }
        };
    }

    @Override
    public String getCardName() {
        return "SmartLocker";
    }
}
