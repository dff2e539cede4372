/*
 * Runs the launch screen. It plays a logo and title animation and restores saved ad unit IDs from
 * preferences. After a delay it opens an update dialog, shows a splash ad, or opens LauncherAct.
 * onCreate either schedules that delayed decision through scheduleSplashTimer or shows a
 * no-internet dialog, and a registered network callback hides or shows that dialog as connectivity
 * changes. onPause cancels the pending decision and dismisses dialogs; onResume reposts it 3
 * seconds later when ad IDs are loaded, or reschedules it. Much of the state is static and shared
 * with the ad classes, so onCreate resets those flags on each creation.
 */
package in.renvomex.fromphoto.videomaker.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ads.BannerAdManager;
import app.listener2.SplashDataRoamingClick;
import app.listener2.SplashInternetDialogDismiss;
import app.listener2.SplashRetryClick;
import app.listener2.SplashWifiSettingsListener;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;
import com.yandex.metrica.YandexMetrica;

import in.renvomex.fromphoto.videomaker.APp_opn_new;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.Open_splashad;
import in.renvomex.fromphoto.videomaker.R;

public class SplashScreenAct extends AppCompatActivity {

    /**
     * Filled in onCreate from the default display's height in pixels.
     */
    public static int screenHeight;
    /**
     * Only reset to false in onCreate within this class.
     */
    public static boolean launchedFlag = false;

    /**
     * Holds the last animator of the logo-then-title chain started in onCreate.
     */
    public static ViewAnimator animatorSet;


    public ImageView logoView;
    public TextView titleView;


    public Handler timerHandler;

    public Runnable timerTask;

    /**
     * Milliseconds before the routing decision, 10000 = 10 seconds; passed by onCreate and
     * onResume whenever a fresh timer is scheduled.
     */
    public int splashDelay = 10000;

    /**
     * Built once in onCreate from the internet_dialog layout and shown or hidden through
     * showInternetDialog and dismissInternetDialog.
     */
    public AlertDialog internetDialog;
    /**
     * Set true by dismissInternetDialog; cleared by the network callback's onAvailable and by
     * onResume's no-network branch.
     */
    public boolean dialogDismissed;
    /**
     * Request code replayed into onActivityResult by the settingsLauncher callback. It is set to
     * 100 before the write-settings screen is launched and reset to -1 once the result arrives, so
     * onActivityResult ignores any result that arrives while it is -1.
     */
    public int pendingRequestCode = -1;
    /**
     * Set in onPause and checked in onResume, so routing restarts only after a real pause and not
     * on the first resume that follows onCreate.
     */
    public static boolean wasPaused;
    /**
     * Tracks whether the no-internet dialog is meant to be up; showInternetDialog sets it even
     * when the ad flag keeps the dialog hidden.
     */
    public static boolean dialogShowing;


    /**
     * Guards launchMainScreen so LauncherAct is started at most once per creation; onCreate resets
     * it.
     */
    public static boolean mainLaunched = false;
    /**
     * Stays null unless registerSettingsLauncher runs, which happens only when callback
     * registration throws in onCreate; every launch call checks for null first.
     */
    public ActivityResultLauncher<Intent> settingsLauncher = null;
    public static String statusText;



    /**
     * Returns true only when an active network is connected or connecting; no active network, or
     * any exception while reading it, yields false.
     */
    public boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Marks the ad as shown before the guard, so even a repeated call keeps showInternetDialog
     * from displaying. The first call logs the event to both analytics services, opens LauncherAct
     * and finishes this screen. Later calls do nothing until the next onCreate.
     */
    public static void launchMainScreen(SplashScreenAct activity) {
        Open_splashad.adShown = true;
        if (!mainLaunched) {
            mainLaunched = true;
            AppController.analytics.logEvent("SplashAct_intent_Mainact", new Bundle());
            YandexMetrica.reportEvent("SplashAct_intent_Mainact");
            activity.startActivity(new Intent(activity, LauncherAct.class));
             activity.finish();
        }
    }
    /**
     * Acts only on a visible dialog, so calling it when nothing is shown leaves dialogDismissed
     * unchanged.
     */
    public void dismissInternetDialog() {
        if (internetDialog != null && internetDialog.isShowing()) {
            dialogShowing = false;
            internetDialog.dismiss();
            dialogDismissed = true;
        }
    }
    /**
     * Sets dialogShowing even when the dialog stays hidden because Open_splashad.adShown is true,
     * for example after launchMainScreen or the update dialog. A null or already visible dialog is
     * left alone.
     */
    public void showInternetDialog() {
        if (internetDialog != null && !internetDialog.isShowing()) {
            dialogShowing = true;
            if (!Open_splashad.adShown) {
                internetDialog.show();
            }
        }
    }
    /**
     * Each call creates a new Dialog for online_get_adid, starts LoadAdsData, and replaces
     * timerHandler and timerTask, which onPause and onResume then use. delayMillis is how long the
     * routing runnable waits before it runs.
     */
    public final void scheduleSplashTimer(int delayMillis) {
        // splashAdCreated is static, so Open_splashad is built only once per process, not on every
        // reschedule.
        if (!BannerAdManager.splashAdCreated) {
            BannerAdManager.splashAdCreated = true;
            new Open_splashad(AppController.instance, this);
        }
        online_get_adid.updateAppDialog = new Dialog(this);
         online_get_adid.LoadAdsData(this);
        timerHandler = new Handler();
        timerTask = new Runnable() {
            @Override
            public void run() {
                // Connectivity is checked when the timer fires, not when it was scheduled. If the
                // network dropped meanwhile and the activity is not finishing, only the
                // no-internet dialog is shown and no new timer is posted.
                if (isNetworkAvailable(SplashScreenAct.this)) {

                    // Order of checks matters. The update dialog wins over everything. Next, an
                    // ad whose load failed (loadFailed) opens main directly. Next, an ad is shown only when one is
                    // available, defaultAdsFlag matches "yes" and splashAdShown is false. Every
                    // other case opens main.
                    if (BannerAdManager.interstitialEnabled.equals("yes")) {
                         // Set before the update dialog opens so showInternetDialog will not put
                         // the no-internet dialog over it.
                         Open_splashad.adShown = true;
                        online_get_adid.openAppUpdateDialog();
                    } else if (Open_splashad.loadFailed) {
                        launchMainScreen(SplashScreenAct.this);
                    } else if (Open_splashad.isAdAvailable()) {
                        // matches treats "yes" as a pattern over the whole string, so this is true
                        // only for exactly "yes", as equals would be.
                        if (BannerAdManager.defaultAdsFlag.matches("yes")) {
                            if (!BannerAdManager.splashAdShown) {
                                Open_splashad.loadOrShowAd(SplashScreenAct.this);
                            } else {
                                launchMainScreen(SplashScreenAct.this);
                            }
                        } else {

                            launchMainScreen(SplashScreenAct.this);
                        }
                    } else {

                        launchMainScreen(SplashScreenAct.this);
                    }
                } else {

                    if (!isFinishing()) {
                        showInternetDialog();
                    }
                }
            }
        };
        timerHandler.postDelayed(timerTask, delayMillis);
    }

    /**
     * Only request code 100, the write-settings round trip, is handled. It retries registering
     * networkCallback for internet over Wi-Fi or cellular. If that throws, it relaunches the
     * write-settings screen for this package through settingsLauncher.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            NetworkRequest networkRequest = null;
            try {

                // NetworkRequest and requestNetwork need API 21; below that networkRequest stays
                // null and nothing is registered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    networkRequest = new NetworkRequest.Builder()
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                            .build();
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    connectivityManager.requestNetwork(networkRequest, networkCallback);
                }
            } catch (Exception e) {
                // Both catch branches build the same intent; the inner one runs only if the first
                // attempt throws.
                try {
                    e.printStackTrace();
                    Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    pendingRequestCode = 100;
                    if (settingsLauncher != null) {
                        settingsLauncher.launch(intent, null);
                    }

                } catch (Exception e2) {
                    e2.printStackTrace();

                    Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                    intent.setData(Uri.parse(new StringBuilder().append("package:")
                            .append(getPackageName())
                            .toString()));
                    pendingRequestCode = 100;
                    if (settingsLauncher != null) {
                        settingsLauncher.launch(intent, null);
                    }

                }
            }
        }



    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the cached app-open ad after the default back handling, then logs the event.
        Open_splashad.appOpenAd = null;
        AppController.analytics.logEvent("SplashAct_onBack", new Bundle());
        YandexMetrica.reportEvent("SplashAct_onBack");


    }

    /**
     * The callback passes the stored pendingRequestCode rather than a code carried by the result,
     * then resets it to -1, so a write-settings return reaches onActivityResult as 100.
     * registerForActivityResult must run before the activity reaches STARTED, and calling it from
     * onCreate's catch block meets that.
     */
    public final void registerSettingsLauncher() {
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        ActivityResultCallback<ActivityResult> callback = new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                SplashScreenAct.this.onActivityResult(pendingRequestCode, result.getResultCode(), result.getData());
                pendingRequestCode = -1;
            }
        };
        settingsLauncher = registerForActivityResult(contract, callback);
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.act_splash_screen);
        APp_opn_new.isShowingAd = true;

        // These statics outlive the activity, so each creation resets them. Without this, a
        // mainLaunched value left true by an earlier launch would stop launchMainScreen from
        // opening LauncherAct.
        Open_splashad.adShown = false;
        dialogShowing = false;

        wasPaused = false;
        online_get_adid.isloaded_adsid = false;
        mainLaunched = false;
        launchedFlag = false;


        BannerAdManager manager = BannerAdManager.sharedInstance;
        // Fills in preferences only when the shared manager has none yet.
        if (manager.preferences == null) {
            manager.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }

        // firsttime_load defaults to false. Until it is saved, none of these IDs are read, and the
        // static unit-ID fields keep whatever values they already hold.
        boolean idsSaved = manager.preferences.getBoolean("firsttime_load", false);
        if (idsSaved) {


            BannerAdManager.resumeAppOpenAdUnitId = BannerAdManager.sharedInstance.getStringPreference(this, "VM_google_appopen");
            BannerAdManager.splashAppOpenAdUnitId = BannerAdManager.sharedInstance.getStringPreference(this, "VM_google_appopensplash");
            BannerAdManager.interstitialAdUnitId = BannerAdManager.sharedInstance.getStringPreference(this, "VM_google_interstitial");
            BannerAdManager.interstitialAdUnitIdAlt = BannerAdManager.sharedInstance.getStringPreference(this, "VM_google_interstitial_extra");
            BannerAdManager.secondaryBannerAdUnitId = BannerAdManager.sharedInstance.getStringPreference(this, "VM_google_banner");
            BannerAdManager.secondaryBannerAdUnitIdAlt = BannerAdManager.sharedInstance.getStringPreference(this, "VM_google_banner_extra");
            BannerAdManager.nativeAdUnitId = BannerAdManager.sharedInstance.getStringPreference(this, "VM_google_native");
            BannerAdManager.nativeAdUnitIdAlt = BannerAdManager.sharedInstance.getStringPreference(this, "VM_google_native_extra");
            BannerAdManager.nativeBannerAdUnitId = BannerAdManager.sharedInstance.getStringPreference(this, "VM_google_native_banner");
            BannerAdManager.nativeBannerAdUnitIdAlt = BannerAdManager.sharedInstance.getStringPreference(this, "VM_google_native_banner_extra");
        }


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

        logoView = (ImageView) findViewById(R.id.imageview);
        titleView = (TextView) findViewById(R.id.text);


        // Logo drops in and fades in, then the title pulses.
        View[] logoViews = {logoView};
        AnimationBuilder dropAnimation = new ViewAnimator().addAnimationBuilder(logoViews);
        // translationY from -1000 to 0 drops the logo from 1000 pixels above its place, while
        // alpha from 0 to 1 fades it in during the same step.
        dropAnimation.property("translationY", -1000.0F, 0.0F);
        dropAnimation.property("alpha", 0.0F, 1.0F);
        View[] shakeViews = {logoView};
        AnimationBuilder shakeAnimation = dropAnimation.viewAnimator.addAnimationBuilder(shakeViews);
        // nextValueWillBeDp makes the translationX values -20 to 0 count in dp, giving a small
        // sideways slide in the same 2000 ms step.
        shakeAnimation.nextValueWillBeDp = true;
        shakeAnimation.property("translationX", -20.0F, 0.0F);
        ViewAnimator firstAnimator = shakeAnimation.viewAnimator;
        firstAnimator.interpolator = new DecelerateInterpolator();
        firstAnimator.duration = 2000L;
        View[] titleViews = {titleView};
        ViewAnimator secondAnimator = new ViewAnimator();
        // next and prev are linked by hand so the title pulse, scale 1 to 0.5 to 1 on both axes,
        // follows the logo step. Calling start on the last animator runs the chain from its first
        // one.
        firstAnimator.next = secondAnimator;
        secondAnimator.prev = firstAnimator;
        AnimationBuilder pulseAnimation = secondAnimator.addAnimationBuilder(titleViews);
        float[] pulseValues = {1.0F, 0.5F, 1.0F};
        pulseAnimation.property("scaleX", pulseValues);
        pulseAnimation.property("scaleY", pulseValues);
        ViewAnimator lastAnimator = pulseAnimation.viewAnimator;
        lastAnimator.interpolator = new AccelerateInterpolator();
        lastAnimator.duration = 2000L;
        animatorSet = lastAnimator;
        lastAnimator.start();


        //*******************Dialog Code**********************//
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflated with the content view as parent only for layout params and not attached
        // (false), because the AlertDialog takes the view.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.internet_dialog, viewGroup, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        internetDialog = builder.create();
        // Touching outside the dialog does not cancel it.
        internetDialog.setCanceledOnTouchOutside(false);


        Button btnWifi = dialogView.findViewById(R.id.btn_wifi);
        Button btnData = dialogView.findViewById(R.id.btn_data);
        ImageView closeButton = dialogView.findViewById(R.id.closebtn);

        btnWifi.setOnClickListener(new SplashWifiSettingsListener(this));
        btnData.setOnClickListener(new SplashDataRoamingClick(this));
        closeButton.setOnClickListener(new SplashRetryClick(this));

        internetDialog.setOnDismissListener(new SplashInternetDialogDismiss(this));

        // With a network, routing starts after splashDelay; without one, only the dialog is shown
        // and no timer is scheduled here.
        if (isNetworkAvailable(this)) {
            scheduleSplashTimer(splashDelay);
        } else {
            showInternetDialog();
        }


        // Registers networkCallback so later connectivity changes hide or show the dialog. If
        // registration throws, the fallback first registers the launcher that feeds results back
        // into onActivityResult with code 100, then opens the write-settings screen for this
        // package.
        NetworkRequest networkRequest = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                networkRequest = new NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .build();
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                connectivityManager.requestNetwork(networkRequest, networkCallback);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
                registerSettingsLauncher();
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                pendingRequestCode = 100;
                if (settingsLauncher != null) {
                    settingsLauncher.launch(intent, null);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                registerSettingsLauncher();
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse(new StringBuilder().append("package:")
                        .append(getPackageName())
                        .toString()));
                pendingRequestCode = 100;
                if (settingsLauncher != null) {
                    settingsLauncher.launch(intent, null);
                }
            }
        }
        AppController.analytics.logEvent("SplashAct_onCreate", new Bundle());
        YandexMetrica.reportEvent("SplashAct_onCreate");
    }

    /**
     * Connectivity callbacks can arrive off the main thread, so each UI change is posted with
     * runOnUiThread, and events that arrive while the activity is finishing are ignored.
     */
    public android.net.ConnectivityManager.NetworkCallback networkCallback = new android.net.ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the dialog when a network appears but does not start the routing
                        // timer.
                        dismissInternetDialog();
                        // Reset after the dismiss call, which set it true, so a dismissal caused
                        // by the network leaves dialogDismissed false.
                        dialogDismissed = false;
                    }
                });
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
            super.onCapabilitiesChanged(network, capabilities);
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);

        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showInternetDialog();
                    }
                });
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppController.analytics.logEvent("SplashAct_onDestroy", new Bundle());
        YandexMetrica.reportEvent("SplashAct_onDestroy");
        // Drops the static app-open ad reference once this screen is destroyed.
        Open_splashad.appOpenAd = null;
        // Throws when the callback was never registered (requestNetwork failed in onCreate).
        try {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both dialogs and cancels the pending routing task, so nothing opens an ad or
     * LauncherAct while the screen is in the background. The task object is kept so onResume can
     * repost it.
     */
    @Override
    public void onPause() {
        super.onPause();

        AppController.analytics.logEvent("SplashAct_onpause", new Bundle());
        YandexMetrica.reportEvent("SplashAct_onpause");

        if (online_get_adid.updateAppDialog != null && online_get_adid.updateAppDialog.isShowing()) {
            online_get_adid.updateAppDialog.dismiss();
        }

        dismissInternetDialog();
        wasPaused = true;
        // Both are null when onCreate found no network and never scheduled a timer.
        if (!(timerHandler == null || timerTask == null)) {
            timerHandler.removeCallbacks(timerTask);
        }
    }

    /**
     * Acts only after a pause. With ad IDs loaded and a task present, the same task is reposted
     * with a shorter 3000 ms delay and the method returns early; with no task, a new 10 second
     * timer is scheduled. Otherwise a live network hides the dialog and starts a fresh timer, and
     * no network shows the dialog again.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppController.analytics.logEvent("SplashAct_onResume", new Bundle());
        YandexMetrica.reportEvent("SplashAct_onResume");

        if (wasPaused) {
            wasPaused = false;
            if (online_get_adid.isloaded_adsid) {
                if (timerHandler != null && timerTask != null) {
                    timerHandler.postDelayed(timerTask, 3000L);
                    return;
                }
                scheduleSplashTimer(splashDelay);

            } else if (isNetworkAvailable(this)) {
                dismissInternetDialog();
                scheduleSplashTimer(splashDelay);

            } else {
                // Cleared before showing so the flag matches the dialog being up again.
                dialogDismissed = false;
                showInternetDialog();
            }

        }
    }

}
