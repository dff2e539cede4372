/*
 * Runs the home screen. onCreate sizes spacer and ad views from the screen height and builds a
 * bottom-sheet exit dialog. If a video or image service is running it hands off to a progress
 * screen; otherwise it wires the buttons, checks storage and notifications, and fills the native
 * and banner slots with a rotating moreapp_list entry, AdMob ads that retry once on failure, or
 * both. Storage requests use code 1001, and their results set the static notificationsAllowed and
 * the notificationPending flag, which onResume and updateNotificationDialog read to show or
 * dismiss the notification-settings dialog. An update listener is registered in onCreate and
 * removed in onStop, and a rate dialog appears once, driven by preference counters.
 */
package in.renvomex.fromphoto.videomaker.act;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import common.analytics.AnalyticsLogger;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.ads.BannerAdManager;
import app.ads.InterstitialAdManager;
import app.ads.RateAppDialog;
import app.listener2.LauncherDismissClick;
import app.listener2.LauncherExitAndClose;
import app.listener2.LauncherMoreAppBannerClick;
import app.listener2.LauncherMoreAppBannerButtonClick;
import app.listener2.LauncherMoreAppNativeHeaderClick;
import app.listener2.LauncherMoreAppNativeMediaClick;
import app.listener2.LauncherMoreAppNativeButtonClick;
import app.listener2.LauncherExitClick;
import app.listener2.PermissionSettingsListener;
import app.listener2.ExitRateListener;
import app.listener2.UpdateStateListener;
import app.listener2.UpdateSuccessListener;
import app.util.AppStorage;

import in.renvomex.fromphoto.videomaker.APp_opn_new;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.app_service.CreateVideoService;
import in.renvomex.fromphoto.videomaker.app_service.ImageCreatorService;
import in.renvomex.fromphoto.videomaker.getFolderVideo.VideoFolder;

import java.io.File;

public class LauncherAct extends Activity implements View.OnClickListener {
    /**
     * Public and static, so it is shared across instances; set in onCreate before the
     * running-service check, so it is assigned even when onCreate hands off to the progress
     * screen.
     */
    public static File downloadDir;
    /**
     * Static gate for the notification prompt: set true after a storage grant, either in
     * onActivityResult or one second after a grant in onRequestPermissionsResult. Until then,
     * updateNotificationDialog returns without showing anything while notifications are off on API
     * 33+.
     */
    public static boolean notificationsAllowed;
    public Dialog exitDialog, permissionDialog, notificationDialog;
    public Space exitSpace, topSpace;
    public LinearLayout bannerContainer;
    public FrameLayout nativeAdContainer;
    public FrameLayout exitAdContainer;
    public AppUpdateManager appUpdateManager;
    /**
     * One-shot retry guards: the first load failure sets the flag and retries with the alternate
     * unit id, and any later failure stops there. Neither flag is reset in this class, so a reload
     * started by a click gets no further retry.
     */
    public boolean nativeAdFailed = false;
    public boolean bannerAdFailed = false;
    public AdView bannerAdView;
    /**
     * Marks that a notification check should run; onResume leaves the dialog alone while this is
     * false. Set in onCreate when notifications are off, and after storage is granted.
     */
    public boolean notificationPending = false;
    /**
     * Records the last main action chosen in onClick: 1 for the video folder, 2 for image
     * selection; onCreate compares against the same two values.
     */
    public int pendingAction;
    public int activityRequestCode = 111;
    public ImageView createVideoButton, viewVideoButton, shareButton, settingButton;
    /**
     * Builds a standard 320x50 AdView with a PG content-rating extra and starts the load. The view
     * enters the container only in onAdLoaded, after the container is cleared, so a house banner
     * already there stays until an AdMob banner actually arrives. Example: a first failure on
     * secondaryBannerAdUnitId retries with secondaryBannerAdUnitIdAlt, and a second failure ends
     * the chain because bannerAdFailed is already true.
     */
    public void loadBannerAd(Context context, String adUnitId, final LinearLayout container) {
        bannerAdView = new AdView(context);
        bannerAdView.setAdUnitId(adUnitId);

        final Bundle extras = new Bundle();
        // Caps ad content at the PG rating tier through the AdMob network extras bundle;
        // loadNativeAd sends the same extra.
        extras.putString("max_ad_content_rating", "PG");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AnalyticsLogger.logEvent(AppController.analytics,"Banner_onAdClicked", "Banner_onAdClicked");
                // A click replaces the bannerAdView field with a fresh AdView on the primary unit.
                // The clicked view stays visible until the new one loads and its onAdLoaded clears
                // the container.
                loadBannerAd(context, BannerAdManager.secondaryBannerAdUnitId, container);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                AnalyticsLogger.logEvent(AppController.analytics,"Banner_onAdFailedToLoad", "Banner_onAdFailedToLoad");
                if (!bannerAdFailed) {
                    bannerAdFailed = true;
                    loadBannerAd(context, BannerAdManager.secondaryBannerAdUnitIdAlt, container);
                }
            }

            @Override
            public void onAdLoaded() {
                AnalyticsLogger.logEvent(AppController.analytics,"Banner_onAdLoaded", "Banner_onAdLoaded");
                // Clearing first keeps a single child, whether the slot held the house banner or
                // an earlier AdView.
                container.removeAllViews();
                container.addView(bannerAdView);
            }
        });
    }

    /**
     * Starts an ACTION_VIEW for the parsed URL. If no app can handle it, the exception is only
     * printed, so the caller gets no sign that nothing opened.
     */
    public void openUrl(Context context, String url) {
        try {
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            context.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 33+ returns the system notification switch for this app; below that it returns true
     * without checking.
     */
    public final boolean notificationsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        }
        return true;
    }

    /**
     * Gate for the create and view buttons. On API 23+, if either read or write storage is
     * missing, it requests both under code 1 and returns false, so the click does nothing until
     * the user taps again after granting. onRequestPermissionsResult returns early for code 1, so
     * a grant made here sets up no notification state.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Requests one native ad for adUnitId with the PG extra. When it loads, the google_native
     * layout is inflated, filled and placed in nativeAdContainer, replacing whatever was there,
     * including a house ad. A first failure retries once with nativeAdUnitIdAlt, and a click
     * requests a fresh ad on the primary unit.
     */
    public final void loadNativeAd(String adUnitId) {
        final AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        final Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating","PG");
        AdRequest adRequest= new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                AnalyticsLogger.logEvent(AppController.analytics,"Big_Native_onNativeAdLoaded", "Big_Native_onNativeAdLoaded");
                setAdView(nativeAd,nativeAdContainer);
            }

            private void setAdView(NativeAd nativeAd, FrameLayout nativeAdContainer) {
                View adView = getLayoutInflater().inflate(R.layout.google_native, null);
                populateUnifiedNativeAdView(nativeAd, (NativeAdView) adView.findViewById(R.id.ad_view_big));
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
            }

            // Each asset view is registered with the NativeAdView before setNativeAd is called at
            // the end, which lets the SDK attribute clicks and impressions to those views.
            private void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                MediaView mediaView=adView.findViewById(R.id.ad_media);
                ViewGroup.LayoutParams layoutParams=mediaView.getLayoutParams();
                // The media height is a fifth of the screen height stored in onCreate, which runs
                // before this load is requested; for example, a 2400-pixel display gives 480
                // pixels.
                layoutParams.height=SplashScreenAct.screenHeight/5;
                layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
                mediaView.setLayoutParams(layoutParams);
                adView.setMediaView(mediaView);
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                // A missing icon is hidden with GONE, so it takes no space; a missing body or
                // call-to-action uses INVISIBLE, so the layout keeps its space.
                if ((nativeAd).getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView)adView.getIconView()).setImageDrawable((nativeAd).getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
                ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
                if (nativeAd.getBody() == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                }
                if (nativeAd.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }
                adView.setNativeAd(nativeAd);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AnalyticsLogger.logEvent(AppController.analytics,"Big_Native_onAdClicked", "Big_Native_onAdClicked");
                // Each click starts a new request on the primary unit, and the new ad replaces the
                // clicked one only when it loads.
                loadNativeAd(BannerAdManager.nativeAdUnitId);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AnalyticsLogger.logEvent(AppController.analytics,"Big_Native_onAdFailedToLoad", "Big_Native_onAdFailedToLoad");
                // Only the first failure retries, with the alternate unit; nativeAdFailed then
                // stays true, so any later failure ends the chain.
                if (!nativeAdFailed){
                    nativeAdFailed = true;
                    loadNativeAd(BannerAdManager.nativeAdUnitIdAlt);
                }
            }
        }).build().loadAd(adRequest);
    }

    /**
     * Builds a new full-screen, non-cancelable dialog from permission_dialog on every call and
     * overwrites the field, which is why updateNotificationDialog checks for null and isShowing
     * first. Cancel closes every activity in the task through finishAffinity. The settings button
     * opens this app's notification settings, passing the package under two extra keys.
     */
    public final void showNotificationDialog() {
        notificationDialog = new Dialog(this);
        notificationDialog.setContentView(R.layout.permission_dialog);
        notificationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        notificationDialog.setCancelable(false);
        notificationDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setGravity(Gravity.CENTER);
        notificationDialog.show();
        LinearLayout btnSetting = notificationDialog.findViewById(R.id.lay_setting);
        LinearLayout btnCancel = notificationDialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.cancel();
                finishAffinity();
            }
        });
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationDialog.cancel();
                Activity activity = LauncherAct.this;
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                activity.startActivity(intent);
            }
        });
    }

    public final boolean hasStoragePermissions() {
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPermission != PackageManager.PERMISSION_GRANTED
                || writePermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Acts only on API 33+. With notifications off, it returns at once unless notificationsAllowed
     * is set; otherwise it shows the dialog when there is none or it is hidden. With notifications
     * on, it dismisses a dialog that is showing.
     */
    public final void updateNotificationDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (!notificationManager.areNotificationsEnabled()) {
                if (!notificationsAllowed) {
                    return;
                }
                if (notificationManager.areNotificationsEnabled()) {
                    if (notificationDialog.isShowing()) {
                        notificationDialog.dismiss();
                        return;
                    }
                    return;
                }
                // A dialog that is already showing is left in place, so repeated onResume calls do
                // not stack copies.
                Dialog dialog = notificationDialog;
                if (dialog != null) {
                    if (!dialog.isShowing()) {
                        showNotificationDialog();
                        return;
                    }
                    return;
                }
                showNotificationDialog();
                return;
            }
            if (notificationDialog.isShowing()) {
                notificationDialog.dismiss();
            }
        }
    }

    /**
     * Requests write and read storage together under code 1001, the only request code
     * onRequestPermissionsResult handles.
     */
    public final void requestStoragePermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {}
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == activityRequestCode) {
        }
        // If storage is still missing, it asks again. Once granted, it creates the "downloadID"
        // channel with IMPORTANCE_HIGH. Creating it again under the same id does not add a
        // second channel.
        if (requestCode == 1001) {
            if (!hasStoragePermissions()) {
                requestStoragePermissions();
                return;
            }
            // Makes the next onResume run the notification check.
            notificationPending = true;
            NotificationChannel notificationChannel = new NotificationChannel("downloadID", "Download Cahannel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("For displaying Downloads Progress");
            getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
            // Opens the gate in updateNotificationDialog now that storage is granted.
            notificationsAllowed = true;
        }
    }

    /**
     * Back never finishes the activity directly. It only shows the exit sheet when it exists and
     * is hidden, and the sheet's buttons decide what happens next.
     */
    @Override
    public void onBackPressed() {
        if (exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Proceeds only when storage is already granted; otherwise checkStoragePermission has
            // just requested it and nothing else happens on this tap. The shared image lists and
            // the selection state on AppController.instance are emptied before image selection
            // opens, so a new video starts with nothing chosen.
            case R.id.btnCreateVideo:
                if (checkStoragePermission()) {
                    AppController.instance.selectedImages.clear();
                    AppController.instance.videoImages.clear();
                    // Only a hint to the runtime, given after the image lists are dropped.
                    System.gc();
                    AppController.instance.clearAllSelection();
                    AnalyticsLogger.logEvent(AppController.analytics,"Main_selectimage_click", "Main_selectimage_click");
                    pendingAction = 2;
                    AppController.videoSelection = false;
                    AppController.instance.clearAllSelection();
                    startActivity(new Intent(LauncherAct.this, ImageSelectionAct.class));
                    return;
                }
                return;
            case R.id.btnViewVideo:
                // Same storage gate as the create button, then opens the saved-video folder
                // screen.
                if (checkStoragePermission()) {
                    pendingAction = 1;
                    startActivity(new Intent(LauncherAct.this, VideoFolder.class));
                    return;
                }
                return;
            case R.id.seting:
                startActivity(new Intent(this, Setting_Act.class));
                return;
            case R.id.share_app:
                String message = getResources().getString(R.string.msg_share_app) + " : ☺\n";
                // The store link is built from the package name at runtime, and the leading spaces
                // set it apart from the message. For example, the text becomes the share message,
                // " : ☺", a newline, then the indented link ending in the package name.
                String storeLink = new StringBuilder("   https://play.google.com/store/apps/details?id=")
                        .append(getPackageName()).toString();
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
                intent.putExtra("android.intent.extra.TEXT", message+ storeLink);
                // createChooser shows the app picker on every share, titled with the app name.
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
                return;
            default:
                return;
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Stored statically because loadNativeAd and the sizing code below make views a fifth of
        // this height.
        SplashScreenAct.screenHeight = displayMetrics.heightPixels;
        // Starts an interstitial load only when BannerAdManager reports that none has been started
        // yet.
        if (!BannerAdManager.interstitialLoadStarted) {
            InterstitialAdManager.loadInterstitial(this);
        }
        // An app-open ad manager is only created when none has loaded and the application
        // controller exists, and only once per process, since each one adds its own observers.
        APp_opn_new.isShowingAd=false;
        if (APp_opn_new.appOpenAd == null) {
            if (AppController.instance != null && APp_opn_new.instance == null) {
                new APp_opn_new(AppController.instance);
            }
        }

        // The exit sheet is built before the running-service check, so it exists even when
        // onCreate returns early.
        exitDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.exitdialog, null);

        exitDialog.setContentView(view);
        exitDialog.setCanceledOnTouchOutside(false);
        TextView noButton = view.findViewById(R.id.no);
        TextView rateButton = view.findViewById(R.id.rateus);
        TextView yesButton = view.findViewById(R.id.yes);
        exitSpace = view.findViewById(R.id.space);
        RelativeLayout exitAdLayout=view.findViewById(R.id.ad_lay);
        ViewGroup.LayoutParams layoutParams=exitSpace.getLayoutParams();
        // A fifth of the screen height, matching the home spacer; for example, a 2000-pixel
        // display gives 400 pixels.
        layoutParams.height=SplashScreenAct.screenHeight/5;
        layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
        exitSpace.setLayoutParams(layoutParams);
        exitAdContainer = view.findViewById(R.id.fl_adplaceholder);
        rateButton.setOnClickListener(new ExitRateListener(this));
        noButton.setOnClickListener(new LauncherDismissClick(this));
        yesButton.setOnClickListener(new LauncherExitAndClose(this));
        // mkdirs also creates any missing parents; its result is not checked.
        downloadDir = new File(AppStorage.storageDir, "Download Song");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // Only 1 and 2 route anywhere; 0 or any other value stays on this screen.
        if (pendingAction == 1) {
            startActivity(new Intent(LauncherAct.this, VideoFolder.class));
        } else if (pendingAction == 2) {
            AppController.videoSelection = false;
            AppController.instance.clearAllSelection();
            startActivity(new Intent(LauncherAct.this, ImageSelectionAct.class));
        }
        // While a video or image job is running, the user is sent to ProgressAct with no animation
        // and this screen closes. The return skips all setup below, including appUpdateManager.
        if (AppController.isServiceRunning(this, CreateVideoService.class)
                || AppController.isServiceRunning(this, ImageCreatorService.class)) {
            Intent progressIntent = new Intent(this, ProgressAct.class);
            this.startActivity(progressIntent);
            this.overridePendingTransition(0, 0);
            this.finish();
            return;
        }
        this.createVideoButton = (ImageView) this.findViewById(R.id.btnCreateVideo);
        createVideoButton.setOnClickListener(this);
        this.viewVideoButton = (ImageView) this.findViewById(R.id.btnViewVideo);
        this.shareButton = (ImageView) this.findViewById(R.id.share_app);
        settingButton = findViewById(R.id.seting);
        viewVideoButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // With storage granted, the notification prompt is checked now, and albums load only when
        // the shared list is empty, so returning here does not reload them. Without the grant,
        // both permissions are requested and the answer arrives in onRequestPermissionsResult.
        if (hasStoragePermissions()) {
            if (!notificationsEnabled()) {
                notificationPending = true;
                updateNotificationDialog();
            } else if (notificationDialog != null && notificationDialog.isShowing()) {
                notificationDialog.dismiss();
            }
            AppController.instance.allAlbums.size();
            if (AppController.instance.allAlbums.size() == 0) {
                AppController.instance.loadAllAlbums();
            }
        } else {
            requestStoragePermissions();
        }
        topSpace=findViewById(R.id.space);
        ViewGroup.LayoutParams topSpaceParams=topSpace.getLayoutParams();
        topSpaceParams.height=SplashScreenAct.screenHeight/5;
        topSpaceParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
        topSpace.setLayoutParams(topSpaceParams);
        nativeAdContainer =findViewById(R.id.fl_adplaceholder);
        // Shows a house ad from moreapp_list when the list is non-empty and adFlagC is "yes".
        // adState is a shared rotation index that advances before use and wraps to 0 at the list
        // size. For example, with 3 entries and adState at 2, it becomes 3, wraps to 0, and entry
        // 0 is shown.
        if (online_get_adid.moreapp_list !=null && online_get_adid.moreapp_list.size()>0 && BannerAdManager.adFlagC.equals("yes")) {
            View nativeView = getLayoutInflater().inflate(R.layout.google_native_clone, null);
            ImageView imageView = nativeView.findViewById(R.id.ad_app_icon);
            TextView titleView = nativeView.findViewById(R.id.ad_headline);
            TextView descriptionView = nativeView.findViewById(R.id.ad_body);
            LinearLayout adLayout = nativeView.findViewById(R.id.view_ad);
            Button button = nativeView.findViewById(R.id.ad_call_to_action);
            nativeAdContainer.removeAllViews();
            nativeAdContainer.addView(nativeView);
            BannerAdManager.adState++;
            if (online_get_adid.moreapp_list.size() == BannerAdManager.adState) {
                BannerAdManager.adState=0;
            }
            // The chosen index is captured so the three click listeners open the same entry that
            // is displayed.
            int adPosition=BannerAdManager.adState;
            Glide.with(this).load(online_get_adid.moreapp_list.get(adPosition).getAppIcon()).into(imageView);
            titleView.setText(online_get_adid.moreapp_list.get(adPosition).getAppName());
            descriptionView.setText(online_get_adid.moreapp_list.get(adPosition).getAppDescription());
            button.setText("Install");
            ImageView mediaView=nativeView.findViewById(R.id.ad_media);
            ViewGroup.LayoutParams mediaParams=mediaView.getLayoutParams();
            mediaParams.height=SplashScreenAct.screenHeight/5;
            mediaParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
            mediaView.setLayoutParams(mediaParams);
            Glide.with(this).load(online_get_adid.moreapp_list.get(adPosition).getAppBanner()).into(mediaView);
            button.setOnClickListener(new LauncherMoreAppNativeButtonClick(this, adPosition));
            adLayout.setOnClickListener(new LauncherMoreAppNativeHeaderClick(this, adPosition));
            mediaView.setOnClickListener(new LauncherMoreAppNativeMediaClick(this, adPosition));
            AnalyticsLogger.logEvent(AppController.analytics,"moreapp_Native_show", "moreapp_Native_show");
        }
        // An AdMob native ad is requested only when adFlagG is "no" and a network is available;
        // once loaded, it replaces the house ad placed above.
        if (BannerAdManager.adFlagG.equals("no") && BannerAdManager.isNetworkAvailable(LauncherAct.this)) {
            loadNativeAd( BannerAdManager.nativeAdUnitId);
        }
        // matches treats "yes" as a regex with no special characters, so this holds only when the
        // whole string equals yes; otherwise the banner frame is hidden.
        if (BannerAdManager.adsEnabled.matches("yes")) {
            bannerContainer = findViewById(R.id.ll_banner);
            TextView bannerText=findViewById(R.id.banner_txt);
            // The house banner advances the same adState as the native house ad, so when both show
            // they display consecutive entries. For example, with 4 entries and adState at 0, the
            // native ad shows entry 1 and the banner shows entry 2.
            if (online_get_adid.moreapp_list !=null && online_get_adid.moreapp_list.size() >0 && BannerAdManager.adFlagD.equals("yes")){
                View bannerView = getLayoutInflater().inflate(R.layout.banner_clone, null);
                ImageView imageView=bannerView.findViewById(R.id.app_icon);
                TextView titleView=bannerView.findViewById(R.id.app_title);
                TextView descriptionView=bannerView.findViewById(R.id.app_des);
                Button button=bannerView.findViewById(R.id.button_action);
                bannerContainer.removeAllViews();
                bannerContainer.addView(bannerView);
                BannerAdManager.adState++;
                if (online_get_adid.moreapp_list.size() == BannerAdManager.adState) {
                    BannerAdManager.adState=0;
                }
                int bannerAdState=BannerAdManager.adState;
                Glide.with(this).load(online_get_adid.moreapp_list.get(bannerAdState).getAppIcon()).into(imageView);
                titleView.setText(online_get_adid.moreapp_list.get(bannerAdState).getAppName());
                descriptionView.setText(online_get_adid.moreapp_list.get(bannerAdState).getAppDescription());
                button.setText("download");
                bannerView.setOnClickListener(new LauncherMoreAppBannerClick(this, bannerAdState));
                button.setOnClickListener(new LauncherMoreAppBannerButtonClick(this, bannerAdState));
                AnalyticsLogger.logEvent(AppController.analytics,"moreapp_Banner_show", "moreapp_Banner_show");
            }
            // An AdMob banner is requested under a matching flag and network check, and it
            // replaces the house banner only once it loads.
            if (BannerAdManager.adFlagH.equals("no") && BannerAdManager.isNetworkAvailable(LauncherAct.this)) {
                this.loadBannerAd(this, BannerAdManager.secondaryBannerAdUnitId, bannerContainer);
            }
        } else {
            FrameLayout frameLayout =findViewById(R.id.frm);
            frameLayout.setVisibility(View.GONE);
        }

        // Fetches update info and delivers the result to UpdateSuccessListener on the main-thread
        // executor.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> request = appUpdateManager.getAppUpdateInfo();
        request.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new UpdateSuccessListener(this));
        // installStateListener is passed here and passed again in onStop with the same instance.
        appUpdateManager.registerListener(installStateListener);
        // secondtime counts launches. It is 0 on the first run and set to 1 at the end of this
        // method, so no dialog shows then. On a later creation with 1 and firsttimerate below 1,
        // the rate dialog shows and secondtime becomes 2, so this path never shows it again.
        // commit writes synchronously before the next check reads the value.
        RateAppDialog rateAppDialog = new RateAppDialog(this);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(rateAppDialog.activity);
        rateAppDialog.prefs = sharedPrefs;
        if (sharedPrefs.getInt("secondtime", 0) == 1) {
            if (rateAppDialog.prefs.getInt("firsttimerate", 0) < 1) {
                SplashScreenAct.launchedFlag = false;
                rateAppDialog.show();
                SharedPreferences.Editor edit = rateAppDialog.prefs.edit();
                edit.putInt("secondtime", 2);
                edit.commit();
            }
        }
        if (rateAppDialog.prefs.getInt("secondtime", 0) == 0) {
            SharedPreferences.Editor editor = rateAppDialog.prefs.edit();
            editor.putInt("secondtime", 1);
            editor.commit();
        }
        AnalyticsLogger.logEvent(AppController.analytics,"Main_onCreate", "Main_onCreate");
    }

    /**
     * Created at construction, before onCreate runs, so the object exists when onCreate registers
     * it.
     */
    public UpdateStateListener installStateListener = new UpdateStateListener(this);
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1001) {
            return;
        }
        if (grantResults.length == 0) {
            return;
        }
        // Only the first entry, the write permission, is checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (!notificationManager.areNotificationsEnabled()) {
                    // The no-argument Handler binds to the main looper here, so one second later
                    // the flags are set on the UI thread, ready for the next onResume.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notificationsAllowed = true;
                            notificationPending = true;
                        }
                    }, 1000L);

                    // The download channel is created right away, while the flags wait for the
                    // delay.
                    NotificationChannel notificationChannel = new NotificationChannel("downloadID", "Download Cahannel", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("For displaying Downloads Progress");
                    getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
                    return;
                }
                return;
            }
            return;
        }
        // Both flags are false after a denial when the system will no longer show the prompt, so
        // the settings dialog replaces another request that would fail silently.
        boolean showWriteRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean showReadRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (showWriteRationale || showReadRationale) {
            requestStoragePermissions();
            return;
        }
        // A new dialog is built on each such result; its buttons use listeners that receive this
        // activity.
        permissionDialog = new Dialog(this);
        permissionDialog.setContentView(R.layout.permission_dialog);
        // The same window setup as showNotificationDialog.
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.setCancelable(false);
        permissionDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.getWindow().setGravity(Gravity.CENTER);
        permissionDialog.show();
        LinearLayout btnSetting = permissionDialog.findViewById(R.id.lay_setting);
        LinearLayout btnCancel = permissionDialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new LauncherExitClick(this));
        btnSetting.setOnClickListener(new PermissionSettingsListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs only once notificationPending is set. Coming back from the settings
        // screen with notifications turned on dismisses the prompt.
        if (notificationPending) {
            if (!notificationsEnabled()) {
                updateNotificationDialog();
            } else if (notificationDialog != null && notificationDialog.isShowing()) {
                notificationDialog.dismiss();
            }
        }
        AnalyticsLogger.logEvent(AppController.analytics,"Main_onresume", "Main_onresume");
    }
    @Override
    public void onStop() {
        super.onStop();
        // onCreate may have finished early, before the manager was set
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

}
