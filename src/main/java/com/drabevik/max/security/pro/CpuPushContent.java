package com.drabevik.max.security.pro;

import android.content.Context;

import com.bridazo.test.module.cpucooler.CpuContentProvider;

/** Push of the CPU page when the phone is hot. */
public class CpuPushContent extends FeaturePushContent {

    public CpuPushContent() {
        super("Cpu", "EXTRA_VALUE_CPU", 803104);
    }

    @Override
    boolean isNeeded() {
        return CpuContentProvider.isAlertEnabled() && new CpuCleanContent().isHot();
    }

    @Override
    CharSequence getText(Context context) {
        return context.getString(R.string.push_cpu);
    }
}
