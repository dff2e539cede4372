// Stand-in for com.yandex.metrica.YandexMetrica of the AppMetrica SDK (not served here): no events
// are sent anywhere; each reported event is written to the Android log (tag "AppMetrica").
package com.yandex.metrica;

import android.util.Log;

public final class YandexMetrica {
    private YandexMetrica() {
    }

    public static void reportEvent(String eventName) {
        Log.i("AppMetrica", "reportEvent: " + eventName);
    }
}
