package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

/** The post-call alert's bottom sheet (CallIdleExternalActivity fills it with layout h1). */
public class CallAlertDialog extends BottomSheetDialog {

    public CallAlertDialog(Context context) {
        super(context);
    }
}
