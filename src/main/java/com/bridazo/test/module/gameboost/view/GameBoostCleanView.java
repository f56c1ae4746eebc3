package com.bridazo.test.module.gameboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.security.pro.AppMemoryManager;
import com.ihs.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * The game boost ball. Its clean animation stops the apps it was given and draws their icons
 * being drawn into the ball; at the end the listener gets the number of apps stopped.
 */
public class GameBoostCleanView extends View {

    public interface CleanAnimationListener {
        void onCleanAnimationEnd(int value);
    }

    private final List<HSAppMemory> memories = new ArrayList<>();
    private final List<Drawable> icons = new ArrayList<>();
    private CleanAnimationListener listener;
    private float progress = -1;
    private int stoppedCount;

    public GameBoostCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCleanAnimationListener(CleanAnimationListener listener) {
        this.listener = listener;
    }

    /** The running apps that the next clean stops. */
    public void setHsAppMemories(List<HSAppMemory> list) {
        memories.clear();
        memories.addAll(list);
        icons.clear();
        PackageManager pm = getContext().getPackageManager();
        for (int i = 0; i < Math.min(list.size(), 6); i++) {
            try {
                icons.add(pm.getApplicationIcon(list.get(i).getPackageName()));
            } catch (PackageManager.NameNotFoundException e) {
                // No icon to draw for an app that is gone.
            }
        }
    }

    public Animator getCleanAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                stoppedCount = 0;
                AppMemoryManager.getInstance().startClean(new ArrayList<>(memories), new AppMemoryManager.MemoryScanListener() {
                    @Override
                    public void onSucceeded(List<HSAppMemory> apps, long totalSize) {
                        stoppedCount = apps.size();
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progress = -1;
                invalidate();
                if (listener != null) {
                    listener.onCleanAnimationEnd(stoppedCount);
                }
            }
        });
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress < 0 || icons.isEmpty()) {
            return;
        }
        // Each icon starts on a circle around the ball and moves into its centre, shrinking.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * (1 - progress);
        int half = (int) (Math.min(cx, cy) / 4 * (1 - progress));
        for (int i = 0; i < icons.size(); i++) {
            double angle = 2 * Math.PI * i / icons.size() + progress * Math.PI;
            int x = (int) (cx + radius * Math.cos(angle));
            int y = (int) (cy + radius * Math.sin(angle));
            Drawable icon = icons.get(i);
            icon.setBounds(x - half, y - half, x + half, y + half);
            icon.draw(canvas);
        }
    }
}
