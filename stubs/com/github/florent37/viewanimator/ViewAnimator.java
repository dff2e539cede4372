// Stand-in for com.github.florent37.viewanimator.ViewAnimator of the ViewAnimator library (not
// served here), as SplashScreenAct and Open_splashad use it: they set its fields directly. One step
// plays the property animations of all its AnimationBuilders together as an AnimatorSet; steps are
// chained by hand through prev and next. start() on any step starts the chain from its first step;
// each step starts the next one when it ends. cancel() cancels this step and the steps after it.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
    private final List<AnimationBuilder> builders = new ArrayList<>();
    /** Duration of the step in ms. */
    public long duration = 3000L;
    /** Interpolator of the step, or null for the default one. */
    public Interpolator interpolator;
    /** The running set of this step, null until it starts. */
    public AnimatorSet animatorSet;
    /** Previous step, or null for the first step. */
    public ViewAnimator prev;
    /** Next step, or null for the last step. */
    public ViewAnimator next;

    /** Adds animations of these views to this step; they play together with the others of the step. */
    public AnimationBuilder addAnimationBuilder(View... views) {
        AnimationBuilder builder = new AnimationBuilder(this, views);
        builders.add(builder);
        return builder;
    }

    /** Cancels this step, then the steps after it, and unlinks the next step. */
    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (next != null) {
            next.cancel();
            next = null;
        }
    }

    /** Starts the chain: goes back through prev to the first step, which plays, then starts next. */
    public ViewAnimator start() {
        if (prev != null) {
            prev.start();
            return this;
        }
        List<Animator> animators = new ArrayList<>();
        for (AnimationBuilder builder : builders) {
            animators.addAll(builder.animators);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled step does not start the next one.
                if (!cancelled && next != null) {
                    // Unlinked so the next step plays itself instead of going back here.
                    next.prev = null;
                    next.start();
                }
            }
        });
        animatorSet = set;
        set.start();
        return this;
    }
}
