/*
 * Adapts a View's ViewOverlay to DrawableOverlay. The overlay is read once in the constructor, and
 * add and remove forward to it; ViewOverlay needs Android API 18 or later.
 */
package com.drabevik.max.security.pro;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

class ViewOverlayWrapper implements DrawableOverlay {
	private final ViewOverlay overlay;

	ViewOverlayWrapper(View host) {
		overlay = host.getOverlay();
	}

	@Override
	public void addDrawable(Drawable drawable) {
		overlay.add(drawable);
	}

	@Override
	public void removeDrawable(Drawable drawable) {
		overlay.remove(drawable);
	}
}
