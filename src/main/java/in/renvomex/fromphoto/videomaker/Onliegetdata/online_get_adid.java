/*
 * LoadAdsData downloads a JSON document on a background thread, parses it with Gson into AdsConfig
 * and posts apply to the main thread; any exception from connecting, reading or parsing is only
 * logged. apply stores the ids as string preferences through BannerAdManager, reloads the known ad
 * unit id fields from those preferences, overlays the flags that are present, replaces the
 * more-apps list and restarts the banner rotation. gotoPlayStore uses the context kept by
 * LoadAdsData, so LoadAdsData has to run first, and openAppUpdateDialog needs updateAppDialog to
 * be set beforehand.
 */
package in.renvomex.fromphoto.videomaker.Onliegetdata;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import app.ads.BannerAdManager;
import app.listener.UpdateDialogListener;
import in.renvomex.fromphoto.videomaker.R;

/**
 * Fetches the ad configuration (ad unit ids, ad flags and the house "more apps" list) from the URL
 * of R.string.ads_config_url, and shows the forced-update dialog.
 */
public class online_get_adid {

    /**
     * Null until the first successful apply; PreviewAct checks it for null and for size before
     * use.
     */
    public static ArrayList<MoreApp> moreapp_list;
    public static Dialog updateAppDialog;
    /**
     * Set once a configuration has been applied; it stays false as long as every fetch fails.
     */
    public static boolean isloaded_adsid;
    /**
     * Set by LoadAdsData; gotoPlayStore starts its intents from this context, which is why they
     * carry FLAG_ACTIVITY_NEW_TASK.
     */
    private static Context appContext;

    /** The JSON document: ids by their preference key, flags by their BannerAdManager name. */
    static class AdsConfig {
        /**
         * Gson fills the fields by matching JSON keys; a section missing from the document stays
         * null, and apply skips it.
         */
        Map<String, String> ids;
        Map<String, String> flags;
        ArrayList<MoreApp> moreapps;
    }

    /** One house ad: another app of the publisher. */
    public static class MoreApp {
        /**
         * Filled by Gson from JSON keys of the same names.
         */
        String app_name;
        String app_icon;
        String app_banner;
        String app_screenshot;
        String app_description;
        String app_link;

        public String getAppName() { return app_name; }
        public String getAppIcon() { return app_icon; }
        public String getAppBanner() { return app_banner; }
        public String getAppScreenshot() { return app_screenshot; }
        public String getAppDescription() { return app_description; }
        public String getAppLink() { return app_link; }
    }

    /** Loads off the main thread and applies the result on it; a failed fetch changes nothing. */
    public static void LoadAdsData(Activity activity) {
        appContext = activity.getApplicationContext();
        // Read on the calling thread, before the worker starts.
        String address = activity.getString(R.string.ads_config_url);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                // Ten-second limits on connect and read, so a stalled server ends in the logged
                // exception.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                AdsConfig config;
                // The reader is closed and the connection disconnected whether or not parsing
                // succeeds.
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    config = new Gson().fromJson(reader, AdsConfig.class);
                } finally {
                    connection.disconnect();
                }
                // apply runs on the main looper, not on this worker, so the static fields it
                // writes change on the thread the screens read them from.
                new Handler(Looper.getMainLooper()).post(() -> apply(activity, config));
            } catch (Exception e) {
                // Network, I/O and JSON errors all end here; the earlier configuration and
                // isloaded_adsid are left as they were.
                Log.w("online_get_adid", "ad configuration not loaded: " + e);
            }
        }).start();
    }

    static void apply(Context context, AdsConfig config) {
        BannerAdManager manager = BannerAdManager.getInstance(context);
        if (config.ids != null) {
            for (Map.Entry<String, String> id : config.ids.entrySet()) {
                // Every id is stored under its own key, including keys that are not read back
                // below.
                manager.setStringPreference(context, id.getKey(), id.getValue());
            }
            // The fields are reloaded from preferences, so an id missing from this document keeps
            // the value stored earlier.
            BannerAdManager.resumeAppOpenAdUnitId = manager.getStringPreference(context, "VM_google_appopen");
            BannerAdManager.splashAppOpenAdUnitId = manager.getStringPreference(context, "VM_google_appopensplash");
            BannerAdManager.interstitialAdUnitId = manager.getStringPreference(context, "VM_google_interstitial");
            BannerAdManager.interstitialAdUnitIdAlt = manager.getStringPreference(context, "VM_google_interstitial_extra");
            BannerAdManager.secondaryBannerAdUnitId = manager.getStringPreference(context, "VM_google_banner");
            BannerAdManager.secondaryBannerAdUnitIdAlt = manager.getStringPreference(context, "VM_google_banner_extra");
            BannerAdManager.nativeAdUnitId = manager.getStringPreference(context, "VM_google_native");
            BannerAdManager.nativeAdUnitIdAlt = manager.getStringPreference(context, "VM_google_native_extra");
            BannerAdManager.nativeBannerAdUnitId = manager.getStringPreference(context, "VM_google_native_banner");
            BannerAdManager.nativeBannerAdUnitIdAlt = manager.getStringPreference(context, "VM_google_native_banner_extra");
            manager.setBooleanPreference(context, "firsttime_load", true);
        }
        if (config.flags != null) {
            Map<String, String> f = config.flags;
            // A flag missing from the document keeps its current value; keys in the map that are
            // not named here are ignored.
            BannerAdManager.adsEnabled = f.getOrDefault("adsEnabled", BannerAdManager.adsEnabled);
            BannerAdManager.interstitialEnabled = f.getOrDefault("interstitialEnabled", BannerAdManager.interstitialEnabled);
            BannerAdManager.showAdsFlag = f.getOrDefault("showAdsFlag", BannerAdManager.showAdsFlag);
            BannerAdManager.defaultAdsFlag = f.getOrDefault("defaultAdsFlag", BannerAdManager.defaultAdsFlag);
            BannerAdManager.adFlagA = f.getOrDefault("adFlagA", BannerAdManager.adFlagA);
            BannerAdManager.adFlagB = f.getOrDefault("adFlagB", BannerAdManager.adFlagB);
            BannerAdManager.adFlagC = f.getOrDefault("adFlagC", BannerAdManager.adFlagC);
            BannerAdManager.adFlagD = f.getOrDefault("adFlagD", BannerAdManager.adFlagD);
            BannerAdManager.adFlagE = f.getOrDefault("adFlagE", BannerAdManager.adFlagE);
            BannerAdManager.adFlagF = f.getOrDefault("adFlagF", BannerAdManager.adFlagF);
            BannerAdManager.adFlagG = f.getOrDefault("adFlagG", BannerAdManager.adFlagG);
            BannerAdManager.adFlagH = f.getOrDefault("adFlagH", BannerAdManager.adFlagH);
        }
        // A missing list becomes an empty one, so after apply the list is never null.
        moreapp_list = config.moreapps != null ? config.moreapps : new ArrayList<>();
        // The screens wrap the shared rotation index at the list's size: a new list starts it over.
        BannerAdManager.adState = -1;
        // Set last, after every other field, so code that sees true finds the ids, flags and list
        // already in place.
        isloaded_adsid = true;
    }

    /** Shows the forced-update dialog, whose button opens the store page. */
    public static void openAppUpdateDialog() {
        // setCancelable(false) keeps back presses and outside taps from dismissing the dialog.
        updateAppDialog.setContentView(R.layout.update_dialog);
        updateAppDialog.setCancelable(false);
        updateAppDialog.findViewById(R.id.btn_update).setOnClickListener(UpdateDialogListener.instance);
        updateAppDialog.show();
    }

    public static void gotoPlayStore() {
        String packageName = appContext.getPackageName();
        try {
            // Tries the market: link first; when no app handles it, the catch opens the web page
            // of the same package instead.
            appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            appContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
