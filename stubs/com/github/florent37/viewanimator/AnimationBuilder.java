// Stand-in for com.github.florent37.viewanimator.AnimationBuilder of the ViewAnimator library (not
// served here), as SplashScreenAct uses it: property animations (ObjectAnimator) of a set of views,
// played by the owning step viewAnimator.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    /** The step these animations belong to. */
    public final ViewAnimator viewAnimator;
    /** When true, the values given to property(String, float...) are in dp and turned into px. */
    public boolean nextValueWillBeDp;
    private final View[] views;
    final List<Animator> animators = new ArrayList<>();

    AnimationBuilder(ViewAnimator step, View[] views) {
        this.viewAnimator = step;
        this.views = views;
    }

    /** Animates the named View property (e.g. "alpha", "translationY") of each view through values. */
    public AnimationBuilder property(String property, float... values) {
        for (View view : views) {
            float[] target = values;
            if (nextValueWillBeDp) {
                float density = view.getResources().getDisplayMetrics().density;
                target = new float[values.length];
                for (int i = 0; i < values.length; i++) {
                    target[i] = values[i] * density;
                }
            }
            animators.add(ObjectAnimator.ofFloat(view, property, target));
        }
        return this;
    }
}
