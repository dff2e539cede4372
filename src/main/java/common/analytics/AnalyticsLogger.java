package common.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.YandexMetrica;

/**
 * Logs one event to Firebase Analytics and to AppMetrica, the pair written out by hand in
 * SplashScreenAct and InterstitialHelper.
 */
public class AnalyticsLogger {

    /**
     * target is the FirebaseAnalytics instance, or a Context to get it from; with a null target
     * only AppMetrica gets the event.
     */
    public static void logEvent(Object target, String firebaseEvent, String metricaEvent) {
        if (target instanceof Context) {
            target = FirebaseAnalytics.getInstance((Context) target);
        }
        if (target instanceof FirebaseAnalytics) {
            ((FirebaseAnalytics) target).logEvent(firebaseEvent, new Bundle());
        }
        YandexMetrica.reportEvent(metricaEvent);
    }
}
