/*
 * Loads one medium-rectangle AdMob banner into a LinearLayout, keeps app-wide ad settings in
 * static fields, and offers helpers for checking connectivity and for reading and writing the
 * default SharedPreferences. A lazily created shared instance holds the context and the
 * preferences. loadBanner builds an AdView and a request carrying the content-rating extra. Its
 * listener sets the static bannerLoaded, bannerLoading and bannerPending flags, which decide
 * whether later loadBanner calls run. A loaded ad is placed by attachBanner, a first failure per
 * instance triggers one retry with another unit ID, and a click clears the flags and can request a
 * fresh banner.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerAdManager {

    public static String adFlagA = "no";
    public static String adFlagB = "no";
    public static String adFlagC = "no";
    public static String adFlagD = "no";
    public static String adFlagE = "no";
    public static String adFlagF = "no";
    public static String adFlagG = "no";
    public static String adFlagH = "no";

    public static String bannerFallbackId = "";
    public static String interstitialFallbackId = "";
    public static int adState = -1;
    public static int retryCount = 0;
    public static BannerAdManager sharedInstance = null;
    public Context appContext;
    public static String adsEnabled = "no";
    public static String splashAppOpenAdUnitId = "<BANNER_AD_UNIT_ID>";
    public static String resumeAppOpenAdUnitId = "";
    public static String bannerAdUnitIdAlt = "";
    public static String interstitialAdUnitId = "<INTERSTITIAL_AD_UNIT_ID>";
    public static String interstitialAdUnitIdAlt = "";
    public static String secondaryBannerAdUnitId = "<SECONDARY_BANNER_AD_UNIT_ID>";
    public static String secondaryBannerAdUnitIdAlt = "";
    public static String nativeAdUnitId = "<NATIVE_AD_UNIT_ID>";
    public static String nativeAdUnitIdAlt = "";
    public static String nativeBannerAdUnitId = "<APP_OPEN_AD_UNIT_ID>";
    public static String nativeBannerAdUnitIdAlt = "";
    /**
     * Per instance and only ever set to true, so each instance retries a failed banner at most
     * once.
     */
    public boolean bannerFailedOnce = false;
    public static String interstitialEnabled = "no";
    public static String mediationKey = "";
    public AdView bannerView;
    public SharedPreferences preferences;
    public static boolean splashAdShown = false;
    public static boolean interstitialLoadStarted = false;
    public static boolean splashAdCreated = false;
    public static String showAdsFlag = "no";
    public static String debugAdsFlag = "no";
    public static String defaultAdsFlag = "yes";
    /**
     * Sent as max_ad_content_rating in the AdMob network extras of both banner and interstitial
     * requests, so changing it affects both.
     */
    public static String maxAdContentRating = "PG";
    /**
     * Static, so shared by every instance: while bannerLoaded or bannerLoading is true, loadBanner
     * returns at once. bannerPending stays true from the start of a load until an ad arrives.
     */
    public static boolean bannerLoaded = false;
    public static boolean bannerLoading = false;
    public static boolean bannerPending = false;

    /**
     * The first caller's context is kept; later calls get the same object whatever context they
     * pass.
     */
    public static BannerAdManager getInstance(Context appContext) {
        if (sharedInstance == null) {
            sharedInstance = new BannerAdManager(appContext);
        }
        return sharedInstance;
    }

    public BannerAdManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        appContext = context;
    }

    public void loadBanner(String adId, LinearLayout container) {
        if (bannerLoaded || bannerLoading) {
            return;
        }

        // Both flags are set before the request, so calls made during the load, such as from
        // attachBanner, return early.
        bannerLoading = true;
        bannerPending = true;

        bannerView = new AdView(appContext);
        bannerView.setAdUnitId(adId);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", maxAdContentRating);
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();


        bannerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        bannerView.loadAd(adRequest);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerLoaded = true;
                bannerPending = false;

                // With a null container the ad is only loaded; a later attachBanner call can place
                // it.
                if (container != null) {
                    attachBanner(container);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                adError.getMessage();
                bannerLoaded = false;
                // On the first failure bannerLoading is cleared so the recursive call passes the
                // guard in loadBanner. On a later failure it stays true, so every further
                // loadBanner call does nothing until a click resets it.
                if (!bannerFailedOnce) {
                    bannerLoading = false;
                    bannerFailedOnce = true;
                    loadBanner(secondaryBannerAdUnitIdAlt, container);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                bannerLoaded = false;
                bannerLoading = false;
                // After a successful load bannerPending is false, so a click clears both flags and
                // starts a new load into the same container with secondaryBannerAdUnitId.
                if (!bannerPending) {
                    loadBanner(secondaryBannerAdUnitId, container);
                }
            }
        });
    }

    /**
     * A connecting network counts as available; an exception while querying the service, or no
     * active network, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connectivityManager =
                    ((ConnectivityManager)
                            context.getSystemService(Context.CONNECTIVITY_SERVICE));
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception excp) {
            excp.printStackTrace();
        }
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * preferences is rebuilt from the given context if it is null; commit writes synchronously on
     * the calling thread.
     */
    public void setStringPreference(Context context, String key, String data) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, data);
        editor.commit();
    }

    public void setBooleanPreference(Context context, String key, boolean data) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    /**
     * Returns an empty string when the key is absent.
     */
    public String getStringPreference(Context context, String key) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences.getString(key, "");
    }

    public void attachBanner(LinearLayout container) {
        if (bannerView != null) {
            // A View can have only one parent, so the banner is detached first or addView would
            // throw. The container is then emptied so it shows only the banner.
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }

            container.removeAllViews();
            container.addView(bannerView);
        } else {
            // With no AdView yet, the load goes through sharedInstance rather than this object and
            // attaches to the container once it succeeds.
            sharedInstance.loadBanner(secondaryBannerAdUnitId, container);
        }
    }
}
