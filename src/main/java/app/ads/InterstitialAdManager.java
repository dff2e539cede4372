/*
 * Loads and shows the primary interstitial through static state shared with InterstitialCallback,
 * ExitInterstitialCallback and AdCountdownTimer. Before any ad has been shown, each
 * showInterstitial call shows the loaded ad or falls back to InterstitialHelper. After that, calls
 * are limited by a skip count, by a cooldown after each dismissal and by a cap on total shows.
 * Each show triggers the next load from its callback, and a failed load falls back to the helper
 * once.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.yandex.metrica.YandexMetrica;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.APp_opn_new;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;

public class InterstitialAdManager {

    /**
     * Set by either show callback; switches showInterstitial from the first-show branch to skip
     * counting.
     */
    public static boolean shownOnce = false;
    /**
     * Raised by InterstitialCallback on each show; once it equals maxShowCount, loads and shows
     * stop.
     */
    public static int showCount = 0;
    public static int maxShowCount = 3;
    /**
     * Raised by each showInterstitial call after the first show, and reset to 0 when
     * shouldShowInterstitial allows a show.
     */
    public static int skipCount = 0;
    public static int minSkipCount = 1;
    /**
     * True from a dismissal until AdCountdownTimer finishes, cooldownMillis later.
     */
    public static boolean cooldownActive = false;
    /**
     * True after a failed load or a failed show; showInterstitial reloads only while this is true
     * and the network is up.
     */
    public static boolean loadFailed = false;
    /**
     * Set on the first failed load; while it is true, later failures do not ask InterstitialHelper
     * to load.
     */
    public static boolean reloadRequested = false;

    public static int cooldownMillis = 15000;

    public static InterstitialAd interstitialAd;

    public static void loadInterstitial(Activity activity) {
        BannerAdManager.interstitialLoadStarted = true;
        AnalyticsLogger.logEvent(AppController.analytics, "VP_request_to_gInter_load", "VP_request_to_gInter_load");

        if (showCount == maxShowCount) {
            return;
        }

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", BannerAdManager.maxAdContentRating);

        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        InterstitialAd.load(activity, BannerAdManager.interstitialAdUnitId, request, new InterstitialLoadListener(activity));
    }

    // Load callback that keeps the requesting activity for the follow-up load after a show.
    public static class InterstitialLoadListener extends InterstitialAdLoadCallback {

        public final Activity activity;

        InterstitialLoadListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            loadFailed = false;
            AnalyticsLogger.logEvent(AppController.analytics, "VP_GInter_loaded", "VP_GInter_loaded");
            interstitialAd = ad;
            // Passing this listener lets the callback reload with the same activity after the ad
            // is shown.
            interstitialAd.setFullScreenContentCallback(new InterstitialCallback(this));
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            loadAdError.getMessage();
            interstitialAd = null;
            loadFailed = true;
            AnalyticsLogger.logEvent(AppController.analytics, "VP_GInter_AdFailedToLoad", "VP_GInter_AdFailedToLoad");

            // The helper fallback runs on the first failure only; later failures just mark
            // loadFailed.
            if (!reloadRequested) {
                reloadRequested = true;
                InterstitialHelper.loadInterstitial(activity);
            }
        }
    }

    public static boolean shouldShowInterstitial() {
        // Example with minSkipCount 1: after the first show, the next call has skipCount 1 and is
        // refused. The call after that has skipCount 2 and is allowed if no cooldown is active and
        // showCount is below 3; skipCount then returns to 0.
        if (cooldownActive || skipCount <= minSkipCount || showCount == maxShowCount) {
            AnalyticsLogger.logEvent(AppController.analytics, "GInter_AdsShowornot_false", "GInter_AdsShowornot_false");
            return false;
        }

        skipCount = 0;
        AnalyticsLogger.logEvent(AppController.analytics, "GInter_AdsShowornot_true", "GInter_AdsShowornot_true");
        return true;
    }

    public static void showInterstitial(Activity activity, String screenName) {
        // Before any show, every call counts as a request and shows the ad if one is loaded, with
        // no skip or cooldown check.
        if (!shownOnce) {
            AppController.analytics.logEvent("GInter_req_" + screenName, new Bundle());
            YandexMetrica.reportEvent("GInter_req_" + screenName);
            AnalyticsLogger.logEvent(AppController.analytics, "GInter_Total_req_", "GInter_Total_req_");

            if (interstitialAd != null) {
                interstitialAd.show(activity);
                APp_opn_new.isShowingAd = true;
                AppController.analytics.logEvent("GInter_show_" + screenName, new Bundle());
                YandexMetrica.reportEvent("GInter_show_" + screenName);
                AnalyticsLogger.logEvent(AppController.analytics, "GInter_Total_show_", "GInter_Total_show_");
            } else {
                AppController.analytics.logEvent("GInter_First_ex_show_", new Bundle());
                YandexMetrica.reportEvent("GInter_First_ex_show_");
                InterstitialHelper.showInterstitial(activity, screenName);

                // Both conditions are needed; with loadFailed false, for example before any load
                // has completed, no request is made here.
                if (isNetworkConnected(activity) && loadFailed) {
                    AppController.analytics.logEvent("GInter_rq_first_load_" + screenName, new Bundle());
                    YandexMetrica.reportEvent("GInter_rq_first_load_" + screenName);
                    loadInterstitial(activity);
                }
            }
        } else {
            // Counted before shouldShowInterstitial so that this call itself is included in the
            // skip test.
            skipCount++;
            if (interstitialAd != null) {
                if (shouldShowInterstitial()) {
                    AppController.analytics.logEvent("GInter_show_else_" + screenName, new Bundle());
                    YandexMetrica.reportEvent("GInter_show_else_" + screenName);
                    interstitialAd.show(activity);
                    APp_opn_new.isShowingAd = true;
                }
            } else {
                if (shouldShowInterstitial()) {
                    AppController.analytics.logEvent("GInter_rq_ex_show_" + screenName, new Bundle());
                    YandexMetrica.reportEvent("GInter_rq_ex_show_" + screenName);
                    InterstitialHelper.showInterstitial(activity, screenName);
                }

                if (isNetworkConnected(activity) && loadFailed) {
                    AppController.analytics.logEvent("GInter_rq_second_load_" + screenName, new Bundle());
                    YandexMetrica.reportEvent("GInter_rq_second_load_" + screenName);
                    loadInterstitial(activity);
                }
            }
        }
    }

    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null and counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
