package com.drabevik.max.security.pro;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base controller for a header view, optionally backed by a GL surface.
 */
public abstract class HeaderController {

    protected Activity activity;
    protected View contentView;
    /**
     * Kept so onPause can cancel a fade that is still running.
     */
    private ObjectAnimator fadeAnimator;
    protected GLSurfaceView glView;
    private Listener listener;

    HeaderController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Fades the content view out.
     */
    private void fadeOutContent() {
        // Every resume starts a new 100 ms fade to fully transparent. If contentView is null,
        // nothing happens.
        if (contentView != null) {
            fadeAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 1f, 0f);
            fadeAnimator.setDuration(100);
            fadeAnimator.start();
        }
    }

    /**
     * Creates the header's view.
     * @param inflater Layout inflater
     * @param container The container of the header
     * @return The header view
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * By default this method does nothing.
     */
    public void onHide() {
    }

    /**
     * Pauses the GL surface, cancels the fade and restores the content alpha.
     */
    public void onPause() {
        // glView and contentView are optional and both checked for null. The fade is cancelled
        // before alpha is reset; otherwise a running animator would set alpha again.
        if (glView != null) {
            glView.onPause();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (contentView != null) {
            contentView.setAlpha(1f);
        }
    }

    /**
     * Resumes the GL surface and fades the content view out.
     */
    public void onResume() {
        if (glView != null) {
            glView.onResume();
        }
        fadeOutContent();
    }

    /**
     * By default this method does nothing.
     */
    public void onShow() {
    }

    public abstract void onStateChanged(int state);

    /**
     * Sets the listener for this header.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract void setVisible(boolean visible);

    /**
     * Retrieves the current listener, if any.
     */
    protected Listener getListener() {
        // Null until setListener has been called.
        return listener;
    }

    /**
     * Listener for header events.
     */
    public interface Listener {
        void onEvent();
    }
}
