/*
 * Handles the outcome of an interstitial ad load by updating InterstitialHelper's static state. A
 * loaded ad is stored with its failure flag cleared and gets an ExitInterstitialCallback built
 * from this listener; a failed load clears the stored ad and sets the flag. Each outcome logs its
 * own analytics event.
 */
package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;

/**
 * Load callback of InterstitialHelper's ad. It keeps the requesting activity, which
 * ExitInterstitialCallback uses for the follow-up load after a show.
 */
public class ExitAdListener extends InterstitialAdLoadCallback {

    public final Activity activity;

    public ExitAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd ad) {
        InterstitialHelper.adLoadFailed = false;
        AnalyticsLogger.logEvent(
                AppController.analytics,
                "VP_gInter_ex_loaded",
                "VP_gInter_ex_loaded");
        InterstitialHelper.interstitialAd = ad;
        // The stored ad gets its full-screen callback right after loading, so it is in place
        // before the ad can be shown.
        InterstitialHelper.interstitialAd.setFullScreenContentCallback(
                new ExitInterstitialCallback(
                        this));
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        loadAdError.getMessage();
        // Cleared so that an ad from an earlier successful load is not kept after a failed one.
        InterstitialHelper.interstitialAd = null;
        InterstitialHelper.adLoadFailed = true;
        AnalyticsLogger.logEvent(
                AppController.analytics,
                "VP_gInter_ex_faile_load",
                "VP_gInter_ex_faile_load");
    }
}
