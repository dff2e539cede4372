/*
 * Shows a cached app open ad whenever the whole process comes to the foreground, and loads one
 * otherwise. The constructor registers for per-activity callbacks, which track the latest started
 * or resumed activity to show on. It also registers for process lifecycle events, whose ON_START
 * triggers the choice between showing and loading. The loaded ad and the showing flag are static,
 * while the load time lives on the instance. An ad counts as usable for four hours after it loads.
 */
package in.renvomex.fromphoto.videomaker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import common.analytics.AnalyticsLogger;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.AppOpenAdCallback;
import app.ads.BannerAdManager;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;

import java.util.Date;

public class APp_opn_new implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Shared across instances and set by onAdLoaded below.
     */
    public static AppOpenAd appOpenAd;
    public static boolean isShowingAd = false;
    /**
     * The one instance of this process; LauncherAct builds it only while this is null.
     */
    public static APp_opn_new instance;
    public AppController appController;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Milliseconds since the epoch when the current ad loaded; 0 until the first load.
     */
    public long loadTime = 0;
    public Activity activity;

    public APp_opn_new(AppController appController) {
        this.appController = appController;
        instance = this;
        appController.registerActivityLifecycleCallbacks(this);
        // The process-wide ON_START, not a single activity start, drives onStart below.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        if (AppController.analytics != null) {
            AnalyticsLogger.logEvent(AppController.analytics, "appopen_init", "appopen_init");
        }
    }

    public void loadAd() {
        // Skips the request while a fresh ad is cached.
        if (isAdAvailable()) return;

        if (AppController.analytics != null) {
            AnalyticsLogger.logEvent(AppController.analytics, "appopen_fetch_ad", "appopen_fetch_ad");
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = new Date().getTime();
                if (AppController.analytics != null) {
                    AnalyticsLogger.logEvent(AppController.analytics, "appopen__ad_loaded", "appopen__ad_loaded");
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (AppController.analytics != null) {
                    AnalyticsLogger.logEvent(AppController.analytics, "appopen__failed_load", "appopen__failed_load");
                }
            }
        };

        Bundle bundle = new Bundle();
        // The content rating comes from BannerAdManager and is passed to the AdMob adapter as a
        // network extra.
        bundle.putString("max_ad_content_rating", BannerAdManager.maxAdContentRating);
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                .build();

        AppOpenAd.load(appController, BannerAdManager.resumeAppOpenAdUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

    }

    public boolean isAdAvailable() {
        // 4 * 3600000 ms is 14,400,000 ms, or four hours; an ad at that age or older counts as
        // unavailable.
        return appOpenAd != null && (new Date().getTime() - loadTime < 4 * 3600000);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }
    @Override
    public void onActivityStarted(Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
        if (AppController.analytics != null) {
            AnalyticsLogger.logEvent(AppController.analytics, "appopen_onActivityResumed", "appopen_onActivityResumed");
        }
    }
    @Override
    public void onActivityPaused(Activity activity) {
        if (AppController.analytics != null) {
            AnalyticsLogger.logEvent(AppController.analytics, "appopen_onActivityPaused", "appopen_onActivityPaused");
        }
    }
    @Override
    public void onActivityStopped(Activity activity) {
    }
    @Override
    public void onActivitySaveInstanceState(
            Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the tracked activity on any destruction, even when the destroyed activity is not
        // the current one.
        this.activity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // An ad is shown only when none is on screen and the cached one is under four hours old.
        // Otherwise a new load is requested, and that load itself returns early if a fresh ad
        // exists.
        if (!isShowingAd && isAdAvailable()) {

            if (AppController.analytics != null) {
                AnalyticsLogger.logEvent(AppController.analytics, "appopen_show_ad_if", "appopen_show_ad_if");
            }
            AppOpenAdCallback appOpenAdCallback = new AppOpenAdCallback(this);
            appOpenAd.setFullScreenContentCallback(appOpenAdCallback);
            // Shows on the activity most recently started or resumed, as tracked by the callbacks
            // above.
            appOpenAd.show(activity);
        } else {
            loadAd();
            if (AppController.analytics != null) {
                AnalyticsLogger.logEvent(AppController.analytics, "appopen_reload_ad", "appopen_reload_ad");
            }
        }
    }
}
