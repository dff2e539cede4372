/*
 * Looks up ActivityOptions.makeClipRevealAnimation once by reflection when the class loads and
 * keeps the Method in a static field for callers to invoke, so they need to check that field
 * before use.
 */
package app.util;

import android.app.ActivityOptions;
import android.view.View;

import java.lang.reflect.Method;

public class ClipRevealReflector {

    public static Method clipRevealMethod;

    static {
        try {
            clipRevealMethod = ActivityOptions.class.getDeclaredMethod("makeClipRevealAnimation",
                    View.class, int.class, int.class, int.class, int.class);
        } catch (Exception e) {
            // method not available; clipRevealMethod stays null
        }
    }

}
