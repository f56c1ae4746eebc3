/*
 * Exposes a wrapped View, the wrapper for its root, and whether the view is attached.
 */
package com.drabevik.max.security.pro;

import android.view.View;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface ViewWrapper {

  View getView();

  ViewWrapper getRootView();

  boolean isViewAttached();
}
