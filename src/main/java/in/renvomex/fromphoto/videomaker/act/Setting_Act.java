/*
 * Settings screen that shows the app storage path and offers three actions: rate the app in the
 * market app, share a store link as plain text, and open the privacy policy in a browser. On
 * creation it also resets the banner state and loads a banner, logs the visit to two analytics
 * services and shows an interstitial. Back and the toolbar's navigation both leave the screen, and
 * back also logs an event.
 */
package in.renvomex.fromphoto.videomaker.act;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.yandex.metrica.YandexMetrica;

import common.analytics.AnalyticsLogger;

import app.ads.BannerAdManager;
import app.ads.InterstitialAdManager;
import app.util.AppStorage;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.R;

public class Setting_Act extends AppCompatActivity {
    public Toolbar toolbar;
    public TextView storagePathText;
    public RelativeLayout rateAppLayout, privacyAppLayout, shareAppLayout;
    public static final int defaultValue = 0;

    @Override
    public void onBackPressed() {
        // Default back handling runs first and the analytics event is logged afterwards.
        getOnBackPressedDispatcher().onBackPressed();
        AnalyticsLogger.logEvent(AppController.analytics, "Setting_onback", "Setting_onback");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_setting_);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // OR-ing keeps the existing UI flags and adds dark status-bar icons so they stay
            // visible on the white bar.
            final int flags = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
        storagePathText = (TextView) findViewById(R.id.storage_path);
        rateAppLayout = (RelativeLayout) findViewById(R.id.rate_App);
        privacyAppLayout = (RelativeLayout) findViewById(R.id.privacy_App);
        shareAppLayout = (RelativeLayout) findViewById(R.id.share_app);
        toolbar = (Toolbar) findViewById(R.id.too_rel);

        // Needs AppStorage.storageDir to be set before this screen opens.
        storagePathText.setText(AppStorage.storageDir.getPath());

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rateAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme opens the store app directly; with no app to handle it,
                // ActivityNotFoundException is caught and a toast is shown.
                String uri = "market://details?id=" + getPackageName();
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Setting_Act.this, " unable to find market app", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or starting the chooser is swallowed, so a failure
                // leaves the screen unchanged.
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    // The shared text is the share message, a smiley and a newline, followed by
                    // the store link and a blank line.
                    String shareText = getResources().getString(R.string.msg_share_app) + " \u263A\n ";
                    shareText = shareText + "https://play.google.com/store/apps/details?id=in.renvomex.fromphoto.videomaker" + "\n\n";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch (Exception e) {
                }
            }
        });
        privacyAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy address comes from a string resource.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.policy)));
                startActivity(browserIntent);
            }
        });
        LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.medumrect);
        // The banner flags are reset so this load starts fresh instead of being treated as already
        // loading or loaded.
        BannerAdManager.bannerLoading = false;
        BannerAdManager.bannerLoaded = false;
        BannerAdManager.sharedInstance.bannerFailedOnce = false;
        BannerAdManager.sharedInstance.loadBanner(BannerAdManager.secondaryBannerAdUnitId, bannerContainer);
        // The visit is logged to both Firebase-style analytics and Yandex, and an interstitial is
        // requested on every creation.
        AppController.analytics.logEvent("Setting_oncreate", new Bundle());
        YandexMetrica.reportEvent("Setting_oncreate");
        InterstitialAdManager.showInterstitial(Setting_Act.this, "Setting_oncreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsLogger.logEvent(AppController.analytics, "Setting_onresume", "Setting_onresume");
    }
}
