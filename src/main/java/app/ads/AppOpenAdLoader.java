/*
 * Receives load results for the splash app-open ad and writes them into Open_splashad's static
 * state. A successful load stores the ad, clears the loading and failure flags and stamps loadTime
 * in epoch milliseconds. It then shows the ad at once through loadOrShowAd unless a blocking
 * condition holds. A failed load sets the failure flag and, after 3.5 seconds, moves from the
 * splash activity to LauncherAct, again unless a blocking condition holds.
 */
package app.ads;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.yandex.metrica.YandexMetrica;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Open_splashad;
import in.renvomex.fromphoto.videomaker.act.LauncherAct;
import in.renvomex.fromphoto.videomaker.act.SplashScreenAct;

import java.util.Date;

public class AppOpenAdLoader extends AppOpenAd.AppOpenAdLoadCallback {

    @Override
    public void onAdLoaded(@NonNull AppOpenAd ad) {
        Open_splashad.appOpenAd = ad;
        Open_splashad.isLoading = false;
        Open_splashad.loadFailed = false;
        Open_splashad.loadTime = new Date().getTime();

        AppController.analytics.logEvent("Splashopen_adloaded", new Bundle());
        YandexMetrica.reportEvent("Splashopen_adloaded");

        // String.matches needs the whole value to match, so each flag blocks only when it is
        // exactly "yes"; any single condition, such as a null activity or a paused splash, stops
        // the immediate show.
        if (BannerAdManager.showAdsFlag.matches("yes")
                || SplashScreenAct.mainLaunched
                || BannerAdManager.interstitialEnabled.matches("yes")
                || Open_splashad.activity == null
                || !Open_splashad.isAdAvailable()
                || Open_splashad.isPaused) {
            return;
        }

        AnalyticsLogger.logEvent(AppController.analytics, "Splashopen_show_from_load", "Splashopen_show_from_load");
        Open_splashad.loadOrShowAd(Open_splashad.activity);
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        Open_splashad.isLoading = false;
        Open_splashad.loadFailed = true;

        AnalyticsLogger.logEvent(AppController.analytics, "Splashopen_failed_load", "Splashopen_failed_load");

        Open_splashad.instance.handler = new Handler();
        Open_splashad.instance.hideRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked when the delay ends, not when the load fails, so a pause, a dialog or a
                // launch during those 3.5 seconds still cancels the jump.
                if (BannerAdManager.showAdsFlag.matches("yes")
                        || SplashScreenAct.mainLaunched
                        || Open_splashad.isPaused
                        || BannerAdManager.interstitialEnabled.matches("yes")
                        || Open_splashad.activity == null
                        || SplashScreenAct.dialogShowing) {
                    return;
                }

                // Set before starting LauncherAct so that onAdLoaded and this runnable both see
                // that main has launched and do not act again.
                SplashScreenAct.mainLaunched = true;
                AnalyticsLogger.logEvent(AppController.analytics, "Splashopen_intent_from_fail", "Splashopen_intent_from_fail");
                Open_splashad.activity.startActivity(new Intent(Open_splashad.activity, LauncherAct.class));
                Open_splashad.activity.finish();
            }
        };
        Open_splashad.instance.handler.postDelayed(Open_splashad.instance.hideRunnable, 3500L);
    }
}
