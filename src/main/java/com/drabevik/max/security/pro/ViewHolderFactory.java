/*
 * Supplies ViewPropertyImpl with new wrappers for a view on each call: a ViewOverlayWrapper and a
 * WindowTokenImpl.
 */
package com.drabevik.max.security.pro;

import android.view.View;

class ViewHolderFactory extends ViewPropertyImpl {

    @Override
    public ViewProperties getViewProperties(View view) {
        return new ViewOverlayWrapper(view);
    }

    @Override
    public WindowToken getViewWindowToken(View view) {
        return new WindowTokenImpl(view);
    }
}
