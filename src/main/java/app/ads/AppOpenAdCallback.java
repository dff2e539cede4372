/*
 * Handles full-screen events for the app-open ad kept in APp_opn_new's static fields. Showing sets
 * isShowingAd; dismissal drops the held ad, clears the flag and calls app.loadAd() for the next
 * one. Each event logs to analytics only when AppController.analytics is non-null. A failed show
 * only logs, leaving the held ad and the flags untouched.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.APp_opn_new;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;

public class AppOpenAdCallback extends FullScreenContentCallback {

    public final APp_opn_new app;

    public AppOpenAdCallback(APp_opn_new app) {
        this.app = app;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Cleared before loadAd so the dismissed ad is not offered again.
        APp_opn_new.appOpenAd = null;
        APp_opn_new.isShowingAd = false;
        app.loadAd();

        if (AppController.analytics != null) {
            AnalyticsLogger.logEvent(AppController.analytics, "appopen_ad_dismiss", "appopen_ad_dismiss");
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (AppController.analytics != null) {
            AnalyticsLogger.logEvent(AppController.analytics, "appopen_failed_to_show", "appopen_failed_to_show");
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        APp_opn_new.isShowingAd = true;

        if (AppController.analytics != null) {
            AnalyticsLogger.logEvent(AppController.analytics, "appopen_show_full", "appopen_show_full");
        }
    }
}
