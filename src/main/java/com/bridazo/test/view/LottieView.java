package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

/**
 * A frame holding one Lottie animation from the assets, with a listener told when a run ends.
 */
public class LottieView extends FrameLayout {

    /** Told when a run of the animation ends. */
    public interface PlayListener {
        void onPlayEnd();
    }

    /** A PlayListener under the name some callers use. */
    public abstract static class Listener implements PlayListener {
        public abstract void onAnimationEnd();

        @Override
        public void onPlayEnd() {
            onAnimationEnd();
        }
    }

    public abstract static class AnimationListener extends Listener {
    }

    private final LottieAnimationView animationView;
    private PlayListener listener;

    public LottieView(Context context) {
        this(context, null);
    }

    public LottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animationView = new LottieAnimationView(context);
        addView(animationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onPlayEnd();
                }
            }
        });
    }

    /** The animation json and the folder of its images, both asset paths. */
    public void setAnimation(String jsonPath, String imagesFolder) {
        animationView.setImageAssetsFolder(imagesFolder);
        animationView.setAnimation(jsonPath);
    }

    public void setLottiePath(String jsonPath) {
        animationView.setAnimation(jsonPath);
    }

    public void setLoop(boolean loop) {
        animationView.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    public void play() {
        animationView.playAnimation();
    }

    public void playAnimation() {
        play();
    }

    public void playAnimation(boolean loop) {
        setLoop(loop);
        play();
    }

    public void cancelAnimation() {
        animationView.cancelAnimation();
    }

    public LottieAnimationView getLottieAnimationView() {
        return animationView;
    }
}
