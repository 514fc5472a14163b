/*
 * setProgressWithAnim cancels any running animation, then drives a ValueAnimator from the current
 * progress to the target, calling setProgress on each frame. An optional listener is told the
 * progress and max when the animation starts and when it ends.
 */
package com.norlatra.android.apps.villepropre.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar whose progress can move to a value with an animation.
 */
public class AnimateHorizontalProgressBar extends ProgressBar {

    /**
     * Length of each progress animation, in milliseconds.
     */
    private static final long ANIMATION_DURATION = 1500;

    private AnimateProgressListener animateProgressListener;
    private ValueAnimator progressAnimator;

    public AnimateHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs) {
        // Passing the horizontal progress-bar style attribute makes the bar horizontal even when
        // the XML sets no style.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setAnimateProgressListener(AnimateProgressListener listener) {
        this.animateProgressListener = listener;
    }

    /**
     * Animates from the current progress to the given one, telling the listener when the
     * animation starts and ends.
     */
    public void setProgressWithAnim(int progress) {
        if (progressAnimator != null) {
            // Cancelling also fires the old animator's onAnimationEnd, so the listener hears an
            // end at the interrupted progress before the new start.
            progressAnimator.cancel();
        }
        // The start value is read now, so an interrupted animation resumes from where it stopped.
        // Example: at 20 with a target of 80, the values run from 20 to 80.
        progressAnimator = ValueAnimator.ofInt(getProgress(), progress);
        progressAnimator.setDuration(ANIMATION_DURATION);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animateProgressListener != null) {
                    // At start the bar still shows the starting value.
                    animateProgressListener.onAnimationStart(getProgress(), getMax());
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animateProgressListener != null) {
                    // After a normal run this is the target; after a cancel it is wherever the
                    // animation stopped.
                    animateProgressListener.onAnimationEnd(getProgress(), getMax());
                }
            }
        });
        progressAnimator.start();
    }

    public interface AnimateProgressListener {
        void onAnimationStart(int progress, int max);

        void onAnimationEnd(int progress, int max);
    }
}
