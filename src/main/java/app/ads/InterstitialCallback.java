/*
 * Handles full-screen events for the ad loaded by InterstitialAdManager. A show marks shownOnce,
 * counts toward the maxShowCount cap, sets isShowingAd and starts the next load at once. A failed
 * show drops the ad and sets loadFailed, so the manager's next showInterstitial call can reload
 * when online. A dismissal clears isShowingAd and starts a cooldownMillis timer, 15000 ms by
 * default, during which shouldShowInterstitial refuses.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.APp_opn_new;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;

public class InterstitialCallback extends FullScreenContentCallback {

    public final InterstitialAdManager.InterstitialLoadListener loadListener;

    public InterstitialCallback(InterstitialAdManager.InterstitialLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        InterstitialAdManager.interstitialAd = null;
        InterstitialAdManager.loadFailed = true;
        APp_opn_new.isShowingAd = false;

        AnalyticsLogger.logEvent(AppController.analytics, "VP_GInter_FailedToShowFullScreen", "VP_GInter_FailedToShowFullScreen");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AnalyticsLogger.logEvent(AppController.analytics, "VP_GInter_AdShowedFullScreen", "VP_GInter_AdShowedFullScreen");
        InterstitialAdManager.shownOnce = true;
        // With maxShowCount 3, the third show here makes loadInterstitial and
        // shouldShowInterstitial stop from then on, including the load just below.
        InterstitialAdManager.showCount++;
        APp_opn_new.isShowingAd = true;
        // A shown ad cannot be shown again. Loads the next ad while this one is on screen, using
        // the activity that requested the first load.
        InterstitialAdManager.interstitialAd = null;
        InterstitialAdManager.loadInterstitial(loadListener.activity);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        APp_opn_new.isShowingAd = false;
        InterstitialAdManager.cooldownActive = true;
        // The timer ticks every second, but only its finish matters, when AdCountdownTimer clears
        // cooldownActive.
        new AdCountdownTimer(InterstitialAdManager.cooldownMillis, 1000L).start();

        AnalyticsLogger.logEvent(AppController.analytics, "VP_GInter_DismissedFullScreen", "VP_GInter_DismissedFullScreen");
    }
}
