/*
 * Runs the screen where the user picks images for a video. Selection state lives in the shared
 * AppController instance, so it outlasts this activity. An album list and a three-column image
 * grid share one area: back switches from the grid to the albums. A horizontal strip shows the
 * current selection, and helper listener classes get this activity to act on clicks. Done needs at
 * least three images, then either opens ImageEditAct or returns RESULT_OK to a preview caller.
 * Around this, the screen shows a Google banner with one fallback unit, or in-app promotion views
 * that rotate through online_get_adid.moreapp_list.
 */
package in.renvomex.fromphoto.videomaker.act;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import common.analytics.AnalyticsLogger;

import app.ads.BannerAdManager;
import app.ads.InterstitialAdManager;
import app.listener2.ImageSelectionClick;
import app.listener2.ImageSelectionItemCallback;
import app.listener2.ImageSelectionMoreAppBannerClick;
import app.listener2.SelectionBannerListener;
import app.listener2.SelectionRemoveCountListener;
import app.listener2.SelectionAddCountListener;
import app.listener2.SelectionFadeOutListener;
import app.listener2.SelectionMoreAppInterPlayStoreListener;
import app.listener2.SelectionMoreAppInterListener;
import app.listener2.SelectionMoreAppInterIconListener;
import app.ui.adapter.FolderAdapter;
import app.ui.adapter.FolderImageAdapter;
import app.ui.adapter.SelectedImageAdapter;
import app.ui.adapter.VideoListAdapter;

import in.renvomex.fromphoto.videomaker.APp_opn_new;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.video_view.ExpandIconView;

public class ImageSelectionAct extends AppCompatActivity {
    /**
     * Set in onCreate and onResume and cleared in onDestroy, so it tracks the picker most recently
     * brought to the front.
     */
    public static ImageSelectionAct instance;
    /**
     * True when the launching intent carries extra_from_preview. It removes the clear menu item,
     * keeps the selection on back, and makes done return a result.
     */
    public static boolean isFromPreview;
    /**
     * The album list and the image grid are shown one at a time; onBackPressed uses the grid's
     * visibility to decide what back means.
     */
    public static RecyclerView albumList;
    public static RecyclerView imageAlbumList;
    /**
     * Shared holder of selectedImages, albumImages and allAlbums; every count and list on this
     * screen reads from it.
     */
    public AppController appController;
    public Button clearButton;
    public View homePanel;
    public TextView imageCountText;
    /**
     * Set in onPause and consumed once in onResume, so the count and adapters refresh only after
     * the screen was really covered.
     */
    public boolean isPaused;
    public FolderAdapter albumAdapter;
    public FolderImageAdapter imageAdapter;
    public RecyclerView selectedImagesList;
    public SelectedImageAdapter selectedAdapter;
    public LinearLayout bannerContainer;
    public ImageView panelArrow;
    public Toolbar toolbar;
    /**
     * Kept in a field so the Yes handler can dismiss the dialog it belongs to.
     */
    public AlertDialog deleteDialog;
    /**
     * Hosts the in-app promotion overlay; while interAdView is a child here, back closes the
     * overlay instead of leaving.
     */
    public FrameLayout interFrame;
    public View interAdView;
    public AdView adView;
    /**
     * Never reset, so across the activity's life at most one request uses the alternate unit after
     * a failure.
     */
    public boolean bannerFallbackTried = false;

    public ImageSelectionAct() {
        this.isPaused = false;
    }

    /**
     * Builds a fresh AdView on every call and stores it in adView. It only puts the ad into
     * ll_banner once it has loaded, replacing whatever the container held, including the in-app
     * promotion banner. A click starts another request with the secondary unit. The first failure
     * retries once with the alternate unit, and later failures end the chain.
     */
    public void loadBanner(final Context context, String adId, final LinearLayout ll_banner) {
        adView = new AdView(context);
        adView.setAdUnitId(adId);
        Bundle extras = new Bundle();
        // Network extra that asks the ad network for content rated no higher than PG.
        extras.putString("max_ad_content_rating", "PG");
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        AdSize adSize = AdSize.BANNER;
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AnalyticsLogger.logEvent(AppController.analytics,
                        "Banner_onAdClicked", "Banner_onAdClicked");
                // The clicked banner stays visible until the new request loads and onAdLoaded
                // swaps it out.
                loadBanner(context, BannerAdManager.secondaryBannerAdUnitId, ll_banner);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                AnalyticsLogger.logEvent(AppController.analytics, "Banner_onAdFailedToLoad", "Banner_onAdFailedToLoad");
                if (!bannerFallbackTried) {
                    bannerFallbackTried = true;
                    loadBanner(context, BannerAdManager.secondaryBannerAdUnitIdAlt, ll_banner);
                }
            }

            @Override
            public void onAdLoaded() {
                AnalyticsLogger.logEvent(AppController.analytics,
                        "Banner_onAdLoaded", "Banner_onAdLoaded");
                // onAdLoaded adds whatever AdView the field holds at that moment, after clearing
                // the container so only one banner shows.
                ll_banner.removeAllViews();
                ll_banner.addView(adView);
            }
        });
    }

    /**
     * Opens url in any app that handles ACTION_VIEW; with no such app, the stack trace is printed
     * and nothing else happens.
     */
    public void openUrl(final Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation dialog for clearing the whole selection. Only Yes changes state, and NO or
     * cancelling leaves the selection as it was.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Image");
        builder.setCancelable(true);
        builder.setMessage("Are you sure want to Delete ?");
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteDialog.dismiss();
                // Removes from the last index down so earlier indices stay valid; with three
                // images it removes 2, then 1, then 0.
                for (int i = appController.selectedImages.size() - 1; i >= 0; i--) {
                    appController.removeSelectedImage(i);
                }
                imageCountText.setText("Selected Images : 0");
                selectedAdapter.notifyDataSetChanged();
                // Both the selected strip and the grid are redrawn after the shared selection
                // empties.
                imageAdapter.notifyDataSetChanged();
            }
        };
        builder.setPositiveButton("Yes", yesListener);
        builder.setNegativeButton("NO", null);
        this.deleteDialog = builder.create();
        this.deleteDialog.show();
        // AlertDialog.getButton returns the buttons only after show(), so the colours are set
        // after showing.
        this.deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.next_color));
        this.deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    /**
     * Clear button: same as the menu_clear item, a toast when nothing is selected, else the
     * delete confirmation.
     */
    public void onButtonClick() {
        if (appController.selectedImages.size() <= 0) {
            Toast.makeText(this, "No Selected Image",
                    Toast.LENGTH_LONG).show();
        } else {
            this.showDeleteDialog();
        }
    }

    /**
     * Three outcomes: from the grid it returns to the album list. With no overlay attached it
     * leaves the screen. With the overlay attached it only closes the overlay.
     */
    public void onBackPressed() {
        AnalyticsLogger.logEvent(AppController.analytics, "Image_select_onback", "Image_select_onback");
        if (imageAlbumList.getVisibility() == View.VISIBLE) {
            albumList.setVisibility(View.VISIBLE);
            imageAlbumList.setVisibility(View.GONE);
        } else if (interAdView == null || interFrame.indexOfChild(interAdView) == -1) {
            if (isFromPreview) {
                // The selection is left intact for the preview caller.
                setResult(RESULT_OK);
                finish();
            } else {
                // Outside preview mode the shared albums and selection are reset and the album
                // list is loaded again, so the next picker starts empty.
                appController.albumImages.clear();
                this.appController.albumImages.clear();
                this.appController.allAlbums = null;
                this.appController.selectedImages.clear();
                System.gc();
                this.appController.loadAllAlbums();
                finish();
            }
            // finish() does not end this method, so an interstitial is still requested in both
            // leave branches.
            InterstitialAdManager.showInterstitial(this, "imageselect_back");
        } else {
            interFrame.removeAllViews();
            // Clears the flag set when the overlay was shown.
            APp_opn_new.isShowingAd = false;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_select_activity);
        // On API 23 and up the light-status-bar flag draws dark icons, which keeps them visible on
        // the white status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = this.getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            this.getWindow().getDecorView().setSystemUiVisibility(flags);
            this.getWindow().setStatusBarColor(Color.WHITE);
        }
        // Static references let listener and adapter classes reach this screen and its lists. They
        // point at the picker in front; onResume sets them again when an earlier picker returns.
        instance = this;
        this.appController = AppController.instance;
        // This is static and decides the menu items and back handling of the picker in front.
        isFromPreview = getIntent().hasExtra("extra_from_preview");
        // Expects allAlbums to be non-null and loads albums only when none are held yet.
        if (this.appController.allAlbums.size() == 0) {
            this.appController.loadAllAlbums();
        }
        this.imageCountText = (TextView) findViewById(R.id.tvImageCount);
        ExpandIconView arrowView = (ExpandIconView) findViewById(R.id.settings_drag_arrow);
        albumList = (RecyclerView) findViewById(R.id.rvAlbum);
        imageAlbumList = (RecyclerView) findViewById(R.id.rvImageAlbum);
        this.selectedImagesList = (RecyclerView) findViewById(R.id.rvSelectedImagesList);
        this.homePanel = findViewById(R.id.default_home_screen_panel);
        this.panelArrow = (ImageView) findViewById(R.id.img_up_down);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.clearButton = (Button) findViewById(R.id.btnClear);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.toolbar.setTitle("Select Images");
        this.albumAdapter = new FolderAdapter(this);
        this.imageAdapter = new FolderImageAdapter(this);
        this.selectedAdapter = new SelectedImageAdapter(this);
        // Albums scroll vertically, album images sit in a three-column grid, and the selection
        // scrolls horizontally.
        albumList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        ImageSelectionAct.albumList.setHasFixedSize(true);
        ImageSelectionAct.albumList.setAdapter(this.albumAdapter);
        ImageSelectionAct.imageAlbumList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        ImageSelectionAct.imageAlbumList.setHasFixedSize(true);
        ImageSelectionAct.imageAlbumList.setAdapter(this.imageAdapter);
        this.selectedImagesList.setHasFixedSize(true);
        this.selectedImagesList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.selectedImagesList.setAdapter(this.selectedAdapter);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        // Starts from the shared selection size, which can be non-zero when the selection was kept
        // from an earlier picker.
        this.imageCountText.setText("Selected Images : " + this.appController.selectedImages.size());
        this.clearButton.setOnClickListener(new ImageSelectionClick(this));
        this.albumAdapter.itemClickListener = new ImageSelectionItemCallback(this);
        this.imageAdapter.itemClickListener = new SelectionAddCountListener(this);
        this.selectedAdapter.itemClickListener = new SelectionRemoveCountListener(this);
        this.bannerContainer = (LinearLayout) findViewById(R.id.ll_banner);
        TextView bannerText = findViewById(R.id.banner_txt);
        interFrame = findViewById(R.id.frame_inter);
        // The in-app promotion banner needs a non-empty promotion list and adFlagD set to "yes".
        if (online_get_adid.moreapp_list != null && online_get_adid
                .moreapp_list.size() > 0 && BannerAdManager.adFlagD.equals("yes")) {
            final View bannerView = getLayoutInflater().inflate(R.layout.banner_clone, null);
            ImageView appIcon = bannerView.findViewById(R.id.app_icon);
            TextView appTitle = bannerView.findViewById(R.id.app_title);
            TextView appDes = bannerView.findViewById(R.id.app_des);
            Button appInstall = bannerView.findViewById(R.id.button_action);
            bannerContainer.removeAllViews();
            bannerContainer.addView(bannerView);
            // adState is advanced before use and wrapped to 0 at the list size; with three entries
            // and adState 2, it becomes 3, wraps to 0, and entry 0 is shown.
            BannerAdManager.adState++;
            if (online_get_adid.moreapp_list.size() == BannerAdManager.adState)
                BannerAdManager.adState = 0;

            int adPosition = BannerAdManager.adState;
            Glide.with(this).load(online_get_adid.moreapp_list.get(adPosition).getAppIcon()).into(appIcon);
            appTitle.setText(online_get_adid.moreapp_list.get(adPosition).getAppName());
            appDes.setText(online_get_adid.moreapp_list.get(adPosition).getAppDescription());
            appInstall.setText("download");
            bannerView.setOnClickListener(new SelectionBannerListener(this, adPosition));
            appInstall.setOnClickListener(new ImageSelectionMoreAppBannerClick(this, adPosition));
            AnalyticsLogger.logEvent(AppController.analytics,
                    "moreapp_Banner_show", "moreapp_Banner_show");

        }
        // A Google banner is requested only when adFlagH is "no" and a network is available; if it
        // loads, it replaces the promotion banner above.
        if (BannerAdManager.adFlagH.equals("no") && BannerAdManager.isNetworkAvailable(this)) {//banner ads
            loadBanner(this, BannerAdManager.secondaryBannerAdUnitId, bannerContainer);
        }

        AnalyticsLogger.logEvent(AppController.analytics,
                "Image_select_oncreate", "Image_select_oncreate");
        // The full-screen in-app overlay needs a non-empty promotion list and adFlagE set to
        // "yes"; in every other case the interstitial manager is asked instead.
        if (online_get_adid.moreapp_list != null && online_get_adid.moreapp_list.size() > 0) {
            if (BannerAdManager.adFlagE.equals("yes")) {
                // Marks an ad as showing; onBackPressed clears it when it removes the overlay.
                APp_opn_new.isShowingAd = true;
                interAdView = getLayoutInflater().inflate(R.layout.inter_ad_view_clone, null);
                final ImageView adIcon = interAdView.findViewById(R.id.appinstall_app_icon);
                final ImageView adImage = interAdView.findViewById(R.id.screen_shot);
                ImageView close = interAdView.findViewById(R.id.close_btn);
                ImageView btnInstall = interAdView.findViewById(R.id.google_playbtn);
                final TextView headline = interAdView.findViewById(R.id.appinstall_headline1);
                final TextView installText = interAdView.findViewById(R.id.install_btn);
                // A 50 ms fade-in on the frame as the overlay is added.
                AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
                AnimationSet animation = new AnimationSet(false);
                animation.addAnimation(fadeInAnimation);
                animation.setDuration(50);
                interFrame.startAnimation(animation);
                interFrame.removeAllViews();
                interFrame.addView(interAdView);

                // Unlike adState, retryCount is wrapped first and then post-incremented; with
                // three entries and retryCount 3, entry 0 is shown and 1 is stored.
                if (online_get_adid.moreapp_list.size() == BannerAdManager.retryCount)
                    BannerAdManager.retryCount = 0;
                int adPosition = BannerAdManager.retryCount++;
                Glide.with(this).load(online_get_adid.moreapp_list.get(adPosition).getAppIcon()).into(adIcon);
                Glide.with(this).load(online_get_adid.moreapp_list.get(adPosition).getAppScreenshot()).into(adImage);
                headline.setText(online_get_adid.moreapp_list.get(adPosition).getAppName());

                // Each click target gets the shown position, so its listener can refer to the same
                // promotion entry.
                close.setOnClickListener(new SelectionFadeOutListener(this));
                adImage.setOnClickListener(new SelectionMoreAppInterListener(this, adPosition));

                adIcon.setOnClickListener(new SelectionMoreAppInterIconListener(this, adPosition));

                btnInstall.setOnClickListener(new SelectionMoreAppInterPlayStoreListener(this, adPosition));

                AnalyticsLogger.logEvent(AppController.analytics,
                        "moreapp_Inter_ad_show", "moreapp_Inter_ad_show");

            } else {

                InterstitialAdManager.showInterstitial(this, "imageselect_create");
            }

        } else {

            InterstitialAdManager.showInterstitial(this, "imageselect_create");
        }

    }

    /**
     * In preview mode the clear item is removed, so only done is styled for that caller.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_selection, menu);
        if (isFromPreview) {
            menu.removeItem(R.id.menu_clear);
        } else {
            VideoListAdapter.styleMenuTitle(menu.findItem(R.id.menu_clear));
        }
        VideoListAdapter.styleMenuTitle(menu.findItem(R.id.menu_done));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Clear and done fall through to the superclass after their break; done in preview mode
     * returns false before reaching it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_clear: {
                if (appController.selectedImages.size() <= 0) {
                    Toast.makeText(this, "No Selected Image",
                            Toast.LENGTH_LONG).show();
                    break;
                } else {
                    this.showDeleteDialog();
                    break;
                }
            }
            case R.id.menu_done: {
                // At least three images are needed; with two selected, only the toast appears.
                if (this.appController.selectedImages.size() <= 2) {
                    Toast.makeText(this,
                            "Select more than 2 Images for create video",
                            Toast.LENGTH_LONG).show();
                    break;
                } else {
                    if (!ImageSelectionAct.isFromPreview) {
                        // Starts the edit screen without finishing, so this picker stays on the
                        // back stack and onResume refreshes it on return.
                        this.startActivity(new Intent(this, ImageEditAct.class));
                        break;
                    } else {
                        // The selection stays in AppController for the preview caller to read
                        // after RESULT_OK.
                        this.setResult(RESULT_OK);
                        this.finish();
                        return false;
                    }
                }
            }
            // The toolbar's up arrow behaves exactly like the back key.
            case android.R.id.home: {
                this.onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPanelAnchored(View panel) {
    }

    /**
     * Collapsing shows the home panel and an up arrow; the null check guards calls that arrive
     * before onCreate sets homePanel.
     */
    public void onPanelCollapsed(View panel) {
        if (homePanel != null) {
            homePanel.setVisibility(View.VISIBLE);
            panelArrow.setImageResource(R.drawable.ic_up);
        }
    }

    /**
     * Expanding hides the home panel and turns the arrow down, the reverse of onPanelCollapsed.
     */
    public void onPanelExpanded(View panel) {
        if (homePanel != null) {
            homePanel.setVisibility(View.GONE);
            panelArrow.setImageResource(R.drawable.ic_down);
        }
    }

    public void onPanelShown(View panel) {
    }

    public void onPause() {
        super.onPause();
        // Marks that another screen may change the shared selection before this one comes back.
        this.isPaused = true;
    }

    public void onDestroy() {
        super.onDestroy();
        // The statics let go of this screen and its lists once it is gone, unless another picker
        // has taken them over.
        if (instance == this) {
            instance = null;
            albumList = null;
            imageAlbumList = null;
        }
    }

    /**
     * Takes back the static references and re-reads the preview flag, because another picker may
     * have set them while this one was hidden.
     */
    public void onResume() {
        super.onResume();
        instance = this;
        isFromPreview = getIntent().hasExtra("extra_from_preview");
        albumList = (RecyclerView) findViewById(R.id.rvAlbum);
        imageAlbumList = (RecyclerView) findViewById(R.id.rvImageAlbum);
        AnalyticsLogger.logEvent(AppController.analytics,
                "Image_select_onresume", "Image_select_resume");
        if (this.isPaused) {
            this.isPaused = false;
            // The count and both adapters are refreshed only after a pause, so selection changes
            // made elsewhere appear on return.
            this.imageCountText.setText("Selected Images : " + this.appController.selectedImages.size());
            this.imageAdapter.notifyDataSetChanged();
            this.selectedAdapter.notifyDataSetChanged();
        }

    }
}
