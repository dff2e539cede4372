// Stand-in for the animation-builder class of a view-animation library (ViewAnimator-like;
// obfuscated name, not served here), as SplashScreenAct uses it: property animations
// (ObjectAnimator) of a set of views, played by the owning step a (c_2).
package c.c.a.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    /** The step these animations belong to. */
    public final c_2 a;
    /** When true, the values given to a(String, float...) are in dp and turned into px. */
    public boolean d;
    private final View[] views;
    final List<Animator> animators = new ArrayList<>();

    a_2(c_2 step, View[] views) {
        this.a = step;
        this.views = views;
    }

    /** Animates the named View property (e.g. "alpha", "translationY") of each view through values. */
    public a_2 a(String property, float... values) {
        for (View view : views) {
            float[] target = values;
            if (d) {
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
