// Stand-in for com.yandex.metrica.rtm.client.ExceptionProcessor of the AppMetrica SDK (not served
// here): nothing is sent anywhere; each exception is written to the Android log (tag "AppMetrica").
package com.yandex.metrica.rtm.client;

import android.content.Context;
import android.util.Log;

public class ExceptionProcessor {
    public ExceptionProcessor(Context context, CrashesDirectoryProvider crashesDirectoryProvider) {
    }

    public void onException(String identifier, Throwable exception) {
        Log.e("AppMetrica", "exception " + identifier, exception);
    }
}
