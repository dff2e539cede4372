/*
 * Handles full-screen events for the ad held by InterstitialHelper, while updating
 * InterstitialAdManager's shared state. A show sets shownOnce, which moves
 * InterstitialAdManager.showInterstitial into its skip-counting branch. It also marks isShowingAd
 * and preloads a replacement with the listener's activity. Dismissal starts the same cooldown as
 * the manager's own ad. Unlike InterstitialCallback, a show here does not raise showCount.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.APp_opn_new;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;

public class ExitInterstitialCallback extends FullScreenContentCallback {

    public final ExitAdListener listener;

    public ExitInterstitialCallback(ExitAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        AnalyticsLogger.logEvent(AppController.analytics, "VP_gInter_ex_faileshow", "VP_gInter_ex_faileshow");

        // Dropping the ad and setting adLoadFailed records that the helper holds nothing usable
        // after a failed show.
        InterstitialHelper.interstitialAd = null;
        InterstitialHelper.adLoadFailed = true;
        APp_opn_new.isShowingAd = false;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        InterstitialAdManager.shownOnce = true;
        APp_opn_new.isShowingAd = true;
        // A shown ad cannot be shown again; preloads the next helper ad while this one is on screen.
        InterstitialHelper.interstitialAd = null;
        InterstitialHelper.loadInterstitial(listener.activity);
        AnalyticsLogger.logEvent(AppController.analytics, "VP_gInter_ex_show", "VP_gInter_ex_show");
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        APp_opn_new.isShowingAd = false;
        InterstitialAdManager.cooldownActive = true;
        new AdCountdownTimer(InterstitialAdManager.cooldownMillis, 1000L).start();

        AnalyticsLogger.logEvent(AppController.analytics, "VP_gInter_ex_dismiss", "VP_gInter_ex_dismiss");
    }
}
