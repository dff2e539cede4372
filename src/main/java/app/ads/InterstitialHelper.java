/*
 * Shows a cached AdMob interstitial or requests a new one, reporting each step to
 * AppController.analytics and to AppMetrica under matching event names. The static interstitialAd
 * and adLoadFailed choose the path. A non-null ad is shown and APp_opn_new.isShowingAd is set;
 * otherwise a new load starts only when InterstitialAdManager.isNetworkConnected is true and
 * adLoadFailed is set.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.yandex.metrica.YandexMetrica;

import in.renvomex.fromphoto.videomaker.APp_opn_new;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;

public class InterstitialHelper {

    /**
     * eventSuffix ends each event name: "home" gives "VP_gInter_ex_showed_home". If neither branch
     * applies, nothing is logged or loaded.
     */
    public static void showInterstitial(Activity activity, String eventSuffix) {

        if (interstitialAd != null) {
            AppController.analytics
                    .logEvent(
                            "VP_gInter_ex_showed_"
                                    + eventSuffix,
                            new Bundle());
            YandexMetrica.reportEvent("VP_gInter_ex_showed_" + eventSuffix);
            interstitialAd.show(activity);
            APp_opn_new.isShowingAd = true;
        } else if (InterstitialAdManager.isNetworkConnected(activity) && adLoadFailed) {
            AppController.analytics
                    .logEvent(
                            "VP_gInter_load_ex_"
                                    + eventSuffix,
                            new Bundle());
            YandexMetrica.reportEvent("VP_gInter_load_ex_" + eventSuffix);
            loadInterstitial(activity);
        }
    }

    public static void loadInterstitial(final Activity activity) {

        AppController.analytics.logEvent("VP_gInter_ex_req", new Bundle());
        YandexMetrica.reportEvent("VP_gInter_ex_req");

        final Bundle adConfigBundle =
                new Bundle();
        adConfigBundle.putString("max_ad_content_rating", BannerAdManager.maxAdContentRating);

        AdRequest interstitialRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, adConfigBundle)
                        .build();

        // The load is asynchronous and this method does not store the ad. The outcome goes to an
        // ExitAdListener built with the activity, using interstitialAdUnitIdAlt and the shared
        // content rating.
        InterstitialAd.load(
                activity,
                BannerAdManager.interstitialAdUnitIdAlt,
                interstitialRequest,
                new ExitAdListener(activity));
    }

    public static boolean adLoadFailed = false;

    public static InterstitialAd interstitialAd = null;
}
