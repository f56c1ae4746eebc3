package com.drabevik.max.security.pro;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class AnimatorHelper {

    public static ViewPropertyAnimator animate(View view) {
        return view.animate();
    }
}
