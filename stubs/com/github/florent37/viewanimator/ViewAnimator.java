// Stand-in for the step class of a view-animation library (ViewAnimator-like; obfuscated name, not
// served here), as SplashScreenAct and Open_splashad use it. One step plays the property
// animations of all its a_2 builders together as an AnimatorSet; steps are chained by hand through
// f (previous) and g (next). c() on any step starts the chain from its first step; each step
// starts the next one when it ends. b() cancels this step and the steps after it.
package c.c.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private final List<a_2> builders = new ArrayList<>();
    /** Duration of the step in ms. */
    public long b = 3000L;
    /** Interpolator of the step, or null for the default one. */
    public Interpolator c;
    /** The running set of this step, null until it starts. */
    public AnimatorSet e;
    /** Previous step, or null for the first step. */
    public c_2 f;
    /** Next step, or null for the last step. */
    public c_2 g;

    /** Adds animations of these views to this step; they play together with the others of the step. */
    public a_2 a(View... views) {
        a_2 builder = new a_2(this, views);
        builders.add(builder);
        return builder;
    }

    /** Cancels this step, then the steps after it, and unlinks the next step. */
    public void b() {
        if (e != null) {
            e.cancel();
        }
        if (g != null) {
            g.b();
            g = null;
        }
    }

    /** Starts the chain: goes back through f to the first step, which plays, then starts g. */
    public c_2 c() {
        if (f != null) {
            f.c();
            return this;
        }
        List<Animator> animators = new ArrayList<>();
        for (a_2 builder : builders) {
            animators.addAll(builder.animators);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(b);
        if (c != null) {
            set.setInterpolator(c);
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
                if (!cancelled && g != null) {
                    // Unlinked so the next step plays itself instead of going back here.
                    g.f = null;
                    g.c();
                }
            }
        });
        e = set;
        set.start();
        return this;
    }
}
