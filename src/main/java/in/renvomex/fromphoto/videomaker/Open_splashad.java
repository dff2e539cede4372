/*
 * Drives the app open ad shown during the splash screen and the hand-off from the splash screen to
 * LauncherAct afterwards. All state is static: the cached ad, its load time, the loading and shown
 * flags, the tracked activity and a paused flag that the activity callbacks keep current. Process
 * ON_START calls loadOrShowAd while the main screen has not launched. That method either shows a
 * fresh ad, with a callback that hands off to LauncherAct on dismissal or on failure to show, or
 * starts a load through AppOpenAdLoader.
 */
package in.renvomex.fromphoto.videomaker;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import common.analytics.AnalyticsLogger;
import com.github.florent37.viewanimator.ViewAnimator;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.yandex.metrica.YandexMetrica;

import app.ads.AppOpenAdLoader;
import app.ads.BannerAdManager;
import app.ads.InterstitialAdManager;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.act.LauncherAct;
import in.renvomex.fromphoto.videomaker.act.SplashScreenAct;

import java.util.Date;

public class Open_splashad implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public static AppOpenAd appOpenAd;
    /**
     * Set when a load request starts and checked so that a second request is not started.
     */
    public static boolean isLoading = false;
    public static boolean loadFailed = false;
    /**
     * Once true, loadOrShowAd returns without showing or loading anything; a failure to show
     * resets it.
     */
    public static boolean adShown = false;
    public static long loadTime = 0;
    public static AppController appController;
    public static Open_splashad instance;
    public static Activity activity;
    /**
     * True between an activity pause and the next resume; it blocks the show-failure path from
     * launching LauncherAct.
     */
    public static boolean isPaused = false;
    public Runnable hideRunnable;

    public Handler handler = null;

    public Open_splashad(AppController appController, Activity activity) {
        Open_splashad.activity = activity;
        instance = this;
        Open_splashad.appController = appController;
        appController.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        AnalyticsLogger.logEvent(AppController.analytics, "SplashAct_splashopen_init", "SplashAct_splashopen_init");
    }

    public static boolean isAdAvailable() {
        // Uses the same four-hour freshness rule as APp_opn_new: 4 * 3600000 ms since loadTime.
        return appOpenAd != null && (new Date().getTime() - loadTime < 4 * 3600000);
    }

    public static void loadOrShowAd(Activity activity) {
        // Without a network, or after an ad has been shown, nothing is loaded or shown.
        if (!BannerAdManager.isNetworkAvailable(activity)) return;
        if (adShown) return;

        if (isAdAvailable()) {

            AnalyticsLogger.logEvent(AppController.analytics, "Splashopen_showif_avail", "Splashopen_showif_avail");
            // Inside this callback, activity is the parameter of loadOrShowAd, not the static
            // field, so the hand-off uses the activity the ad was shown on.
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    appOpenAd = null;
                    adShown = false;

                    AnalyticsLogger.logEvent(AppController.analytics, "Splashopen_failed_toshow", "Splashopen_failed_toshow");
                    // mainLaunched guards against starting LauncherAct twice, and the hand-off is
                    // skipped while an activity is paused.
                    if (!isPaused && !SplashScreenAct.mainLaunched) {
                        SplashScreenAct.mainLaunched = true;
                        activity.startActivity(new Intent(activity, LauncherAct.class));
                        activity.finish();
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    appOpenAd = null;
                    // Dismissing also sets splashAdShown, the same as when the ad is shown.
                    BannerAdManager.splashAdShown = true;
                    adShown = true;

                    AppController.analytics.logEvent("Splashopen_ad_closed", new Bundle());
                    YandexMetrica.reportEvent("Splashopen_ad_closed");
                    // Starting LauncherAct is posted to run 50 ms later instead of inside the
                    // callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SplashScreenAct.mainLaunched = true;
                            activity.startActivity(new Intent(activity, LauncherAct.class));
                            activity.finish();
                        }
                    }, 50);
                }

                @Override
                public void onAdShowedFullScreenContent() {

                    // Stop the splash screen animation chain before the ad covers it
                    ViewAnimator splashAnimator = SplashScreenAct.animatorSet;
                    AnimatorSet animator = splashAnimator.animatorSet;
                    if (animator != null) {
                        animator.cancel();
                    }
                    // The chained animator is cancelled and unlinked so the chain does not
                    // continue once the ad is up.
                    ViewAnimator next = splashAnimator.next;
                    if (next != null) {
                        next.cancel();
                        splashAnimator.next = null;
                    }

                    adShown = true;
                    BannerAdManager.splashAdShown = true;
                    AnalyticsLogger.logEvent(AppController.analytics, "Splashopen_Showed_full", "Splashopen_Showed_full");
                    // The interstitial is preloaded only if no load has started yet.
                    if (!BannerAdManager.interstitialLoadStarted) InterstitialAdManager.loadInterstitial(activity);

                }
            };
            // The callback must be set before show so that its show, dismiss and failure events
            // are received.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(activity);
        } else {
            // In this branch no fresh ad exists, so only a load already in flight stops a new
            // request.
            if (isLoading || isAdAvailable()) return;
            isLoading = true;
            Bundle bundle = new Bundle();
            bundle.putString("max_ad_content_rating", BannerAdManager.maxAdContentRating);
            AdRequest request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                    .build();

            AnalyticsLogger.logEvent(AppController.analytics, "Splashopen_load_ad", "Splashopen_load_ad");
            // The load result goes to an AppOpenAdLoader callback, so this class does not itself
            // store the loaded ad.
            AppOpenAd.load(appController, BannerAdManager.splashAppOpenAdUnitId, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAdLoader());
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each activity creation points instance back at this object.
        instance = this;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Open_splashad.activity = activity;
        if (Open_splashad.activity != null) {
            AnalyticsLogger.logEvent(AppController.analytics, "Splashopen_act_start", "Splashopen_act_start");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Open_splashad.activity = activity;
        isPaused = false;

        AnalyticsLogger.logEvent(AppController.analytics, "Splashopen_onActivityResumed", "Splashopen_onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {

        isPaused = true;
        Open_splashad.activity = activity;

        // Cancels a pending hideRunnable only when both it and the handler exist.
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }

        AnalyticsLogger.logEvent(AppController.analytics, "Splashopen_onActivityPaused", "Splashopen_onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AnalyticsLogger.logEvent(AppController.analytics, "Splashopen_onActivityStopped", "Splashopen_onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(
            Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared on the destruction of any activity; the next start or resume sets it again.
        Open_splashad.activity = null;

        AnalyticsLogger.logEvent(AppController.analytics, "Splashopen_onActivityDestroyed", "Splashopen_onActivityDestroyed");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        instance = this;
        // Once LauncherAct has been started, returning to the foreground no longer shows or loads
        // a splash ad.
        if (!SplashScreenAct.mainLaunched) {
            AnalyticsLogger.logEvent(AppController.analytics, "Splashopen_showif_moveto", "Splashopen_showif_moveto");
            // Uses the activity last recorded by the callbacks.
            loadOrShowAd(activity);
        }
        if (AppController.analytics != null) {
            AnalyticsLogger.logEvent(AppController.analytics, "Splashopen_movetoforeground", "Splashopen_movetoforeground");
        }
    }
}
