package com.drabevik.max.security.pro;

import android.text.SpannableString;

import com.bridazo.test.HSAppCompatActivity;
import com.ihs.app.framework.HSApplication;

/**
 * Open states run from 0 to 4. Only the security feature produces 1 and 2.
 */
public interface ProtectionFeature {

    /**
     * @return 状态：0 未开启或危险，1、2 安全功能的风险等级，3 已标记完成，4 已开启
     */
    int getOpenState();

    /**
     * 点击后的操作
     */
    boolean performAction(HSAppCompatActivity activity);

    /**
     * 功能key
     */
    String getFeatureKey();

    /**
     * 主标题
     */
    SpannableString getTitle(HSAppCompatActivity activity);

    /**
     * 详细描述文字
     */
    String getDescription(HSAppCompatActivity activity);


    /**
     * Features that return true persist state 3 in markDone. The others leave markDone empty.
     */
    boolean canMarkDone();

    void markDone();

    /**
     * 设备是否支持
     */
    boolean isSupported();

    /**
     * 功能图标
     */
    int getIconRes();

    /**
     * 未开启时状态按钮文字
     */
    int getButtonTextRes();

    /**
     * Features without a hint return 0.
     */
    int getHintTextRes();

    /**
     * The message of the alert shown when the feature stays off.
     */
    default String getIgnoreMessage() {
        return HSApplication.getContext().getString(R.string.protection_level_ignore_message);
    }

}
