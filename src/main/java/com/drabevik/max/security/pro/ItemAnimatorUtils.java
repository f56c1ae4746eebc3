package com.drabevik.max.security.pro;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Scroll-in animators for list rows: the row slides into place from a fraction of the list's
 * (or its own) width away.
 */
public class ItemAnimatorUtils {

    /** Slides in from the right by the fraction of the list's width. */
    public static void addItemAnimator(List<Animator> animators, View view, RecyclerView list, float fraction) {
        animators.add(slide(view, list.getWidth() * fraction));
    }

    /** Slides in from the right by the fraction of the row's width, with the interpolator. */
    public static void addItemAnimator(List<Animator> animators, View view, TimeInterpolator interpolator, float fraction) {
        Animator animator = slide(view, view.getWidth() * fraction);
        animator.setInterpolator(interpolator);
        animators.add(animator);
    }

    /** Slides in from the left by the fraction of the list's width. */
    public static void addSlideInAnimator(List<Animator> animators, View view, RecyclerView list, float fraction) {
        animators.add(slide(view, -list.getWidth() * fraction));
    }

    private static Animator slide(View view, float from) {
        view.setTranslationX(from);
        return ObjectAnimator.ofFloat(view, "translationX", from, 0);
    }
}
