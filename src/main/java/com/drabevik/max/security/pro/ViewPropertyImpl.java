/*
 * Reads and writes view bounds, alpha and transform matrices for transition code. The alpha
 * methods keep a base alpha in a view tag, so transition alpha can be applied on top of it and
 * read back out. The matrix methods walk up the parent chain to map between a view's local space
 * and the root. setViewMatrix splits a matrix into the view's translation, rotation and scale
 * properties.
 */
package com.drabevik.max.security.pro;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

class ViewPropertyImpl implements ViewPropertyProvider {
    /**
     * Nine-float scratch buffer, created on first use and reused by every setViewMatrix call on
     * this instance.
     */
    private float[] matrixValues;

    ViewPropertyImpl() {
    }

    @Override
    public ViewProperties getViewProperties(View view) {
        return ViewPropertyUtils.getViewProperties(view);
    }

    @Override
    public void setViewBounds(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }

    @Override
    public void restoreViewAlpha(View view) {
        // Only a visible view drops its saved base alpha; the view's current alpha value is not
        // changed here.
        if (view.getVisibility() == View.VISIBLE) {
            view.setTag(TransitionR.id.save_non_transition_alpha, null);
        }
    }

    @Override
    public void saveViewAlpha(View view) {
        // Saves only when nothing is stored yet, so repeated calls keep the first saved alpha.
        if (view.getTag(TransitionR.id.save_non_transition_alpha) == null) {
            view.setTag(TransitionR.id.save_non_transition_alpha, view.getAlpha());
        }
    }

    @Override
    public void setViewAlpha(View view, float alpha) {
        Float prevAlpha = (Float) view.getTag(TransitionR.id.save_non_transition_alpha);
        if (prevAlpha != null) {
            // Transition alpha scales the saved base: base 0.5 and alpha 0.4 give 0.2, and
            // getViewAlpha divides back to 0.4.
            view.setAlpha(alpha * prevAlpha);
        } else {
            view.setAlpha(alpha);
        }
    }

    @Override
    public float getViewAlpha(View view) {
        Float prevAlpha = (Float) view.getTag(TransitionR.id.save_non_transition_alpha);
        if (prevAlpha != null) {
            return view.getAlpha() / prevAlpha;
        }
        return view.getAlpha();
    }

    @Override
    public void prependViewMatrix(View view, Matrix outMatrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            // Recursing first applies each ancestor's transform ahead of this view's own offset,
            // so the result maps view-local points to root coordinates with each parent's scroll
            // removed.
            prependViewMatrix(parentView, outMatrix);
            outMatrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        outMatrix.preTranslate(view.getLeft(), view.getTop());
        Matrix viewMatrix = view.getMatrix();
        if (!viewMatrix.isIdentity()) {
            outMatrix.preConcat(viewMatrix);
        }
    }

    @Override
    public void appendInverseViewMatrix(View view, Matrix outMatrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            // Builds the reverse of prependViewMatrix with post-operations, so the result maps
            // root coordinates back into this view's local space.
            appendInverseViewMatrix(parentView, outMatrix);
            outMatrix.postTranslate(parentView.getScrollX(), parentView.getScrollY());
        }
        outMatrix.postTranslate(-view.getLeft(), -view.getTop());
        Matrix viewMatrix = view.getMatrix();
        if (!viewMatrix.isIdentity()) {
            Matrix inverseMatrix = new Matrix();
            // A view matrix that cannot be inverted is left out of the result.
            if (viewMatrix.invert(inverseMatrix)) {
                outMatrix.postConcat(inverseMatrix);
            }
        }
    }

    @Override
    public void setViewMatrix(View view, Matrix matrix) {
        if (matrix == null || matrix.isIdentity()) {
            // A null or identity matrix resets the transform and puts the pivot back at the view's
            // centre.
            view.setPivotX(view.getWidth() / 2);
            view.setPivotY(view.getHeight() / 2);
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setRotation(0);
        } else {
            float[] values = matrixValues;
            if (values == null) {
                values = matrixValues = new float[9];
            }
            matrix.getValues(values);
            // Decompose the matrix into translation, rotation and scale
            float sin = values[Matrix.MSKEW_Y];
            float cos = (float) Math.sqrt(1.0f - sin * sin);
            // A negative x scale becomes a 180 degree rotation: MSCALE_X of -2 with no skew gives
            // cos -1, rotation 180 and scaleX 2, while scaleY changes sign.
            float sign = values[Matrix.MSCALE_X] < 0.0f ? -1.0f : 1.0f;
            cos *= sign;
            float rotation = (float) Math.toDegrees(Math.atan2(sin, cos));
            float scaleX = values[Matrix.MSCALE_X] / cos;
            float scaleY = values[Matrix.MSCALE_Y] / cos;
            float translationX = values[Matrix.MTRANS_X];
            float translationY = values[Matrix.MTRANS_Y];
            // Pivot 0 makes rotation and scale act about the view's top-left corner, where the
            // matrix takes its origin.
            view.setPivotX(0);
            view.setPivotY(0);
            view.setTranslationX(translationX);
            view.setTranslationY(translationY);
            view.setRotation(rotation);
            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
        }
    }

    @Override
    public ViewWindowToken getViewWindowToken(View view) {
        return new WindowTokenImpl(view.getWindowToken());
    }
}
