package com.drabevik.max.security.pro;

import android.view.View;

/**
 * The animated header of a done page: it plays its entrance, then on request its exit, and
 * tells its listener when each has ended.
 */
public interface EntranceController {
    View getEntranceView();

    void setLabelTitle(CharSequence title);

    void setLabelSubtitle(CharSequence subtitle);

    void setEntranceListener(EntranceListener listener);

    void startEntranceAnimation();

    void startExitAnimation();

    void release();
}
