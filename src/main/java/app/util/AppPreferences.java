/*
 * A lazily created process-wide holder for the default SharedPreferences, built with
 * double-checked locking on a volatile field. init keeps the first context it is given and creates
 * the preferences from it only once; later calls change nothing. The preferences field stays null
 * until init has run.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    public static volatile AppPreferences instance;

    public Context context;
    public SharedPreferences preferences;

    public static AppPreferences getInstance() {
        if(instance == null) {
            synchronized (AppPreferences.class) {
                if(instance == null) {
                    instance = new AppPreferences();
                }
            }
        }

        return instance;
    }

    public void init(Context context) {
        if(this.context == null) {
            this.context = context;
        }

        if(preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        }
    }


}
