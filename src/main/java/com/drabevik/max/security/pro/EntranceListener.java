package com.drabevik.max.security.pro;

/**
 * Steps of a done page's entrance: the first part has played, then the exit part has played.
 */
public interface EntranceListener {
    void onEntranceAnimationEnd();

    void onExitAnimationEnd();
}
