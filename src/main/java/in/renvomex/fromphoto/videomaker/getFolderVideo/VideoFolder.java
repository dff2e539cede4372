/*
 * Lists the saved mp4 videos from AppStorage.outputDir, newest first, and places ads around the
 * list. onCreate reads the files through loadVideos into the shared videos list, which
 * VideoListAdapter displays. onActivityResult and onResume later remove rows from that same list,
 * then refresh the adapter and the empty-state layout. The nativeFrame slot first gets an in-house
 * more-apps card, which a native ad loaded by loadNativeAd may then replace. A full-screen
 * more-apps view can cover the screen in interFrame, and while it is attached, back closes it
 * instead of leaving. The more-apps rotation uses static counters in BannerAdManager, so the
 * position carries over between instances of this activity.
 */
package in.renvomex.fromphoto.videomaker.getFolderVideo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import common.analytics.AnalyticsLogger;

import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.ads.BannerAdManager;
import app.ads.InterstitialAdManager;
import app.util.AppStorage;
import app.videolist.MoreAppInterCloseClick;
import app.videolist.MoreAppBannerButtonClick;
import app.videolist.MoreAppBannerCardClick;
import app.videolist.MoreAppBannerIconClick;
import app.videolist.MoreAppInterScreenshotClick;
import app.videolist.MoreAppInterIconClick;
import app.videolist.MoreAppInterPlayButtonClick;
import app.videolist.VideoListAdapter;

import in.renvomex.fromphoto.videomaker.APp_opn_new;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;
import in.renvomex.fromphoto.videomaker.app_data.Model_Video;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The videos list is owned by this activity and handed to VideoListAdapter. Every removal here
 * must be followed by notifyDataSetChanged so the adapter and the empty layout stay in step with
 * it.
 */
public class VideoFolder extends AppCompatActivity {
    public VideoListAdapter videoAdapter;
    public ArrayList<Model_Video> videos = new ArrayList<>();
    public RecyclerView recyclerView;
    public LinearLayout empty_lay;
    public RecyclerView.LayoutManager layoutManager;
    public FrameLayout nativeFrame, interFrame;
    public View view_inter;

    /**
     * Hands the URL to whatever app handles ACTION_VIEW. If no app can open it, the
     * ActivityNotFoundException is only logged, and the user sees nothing.
     */
    public void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one Model_Video per mp4 file and appends it to videos, without clearing the list
     * first. It then creates a new adapter over that list and attaches it, which replaces any
     * adapter set before.
     */
    public void loadVideos() {
        // listFiles returns null if the directory is missing or cannot be read. In that case no
        // files are collected, and an adapter over the unchanged list is still set.
        File[] filePaths = AppStorage.outputDir.listFiles();
        ArrayList<File> videoFiles = new ArrayList<>();
        if (filePaths != null) {
            // Sorts by descending lastModified, so the most recently written file comes first. For
            // example, times 200, 500 and 300 give the order 500, 300, 200.
            Arrays.sort(filePaths, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : filePaths) {
                // Only names ending exactly in .mp4 are kept, so uppercase .MP4 files are skipped.
                // The contains check drops a File equal to one already collected.
                if (file.getName().endsWith(".mp4") && !videoFiles.contains(file)) {
                    videoFiles.add(file);
                }
            }
        }
        for (int i = 0; i < videoFiles.size(); i++) {
            File videoFile = videoFiles.get(i);
            Model_Video video = new Model_Video();
            video.setBoolean_selected(false);
            video.setStr_path(videoFile.getPath());
            // The thumbnail path is the video file itself, so the thumbnail is derived from the
            // video rather than from a separate image.
            video.setStr_thumb(videoFile.getPath());
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoFile.getAbsolutePath());
            // The duration comes as a string of milliseconds. An incomplete mp4 has none and is
            // listed with 0.
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            video.setVideoDuration(duration == null ? 0 : Long.parseLong(duration));
            try {
                // release declares IOException here, which is why the call needs its own try. A
                // failure is only logged, and the entry is still built.
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            video.setdate(videoFile.lastModified());
            video.setVideoName(videoFile.getName());
            // The file is checked again after its metadata is read. A file removed since the
            // directory listing is then left out of the list.
            if (videoFile.exists()) {
                videos.add(video);
            }
        }
        videoAdapter = new VideoListAdapter(getApplicationContext(),videos, this);
        recyclerView.setAdapter(videoAdapter);
    }

    public Toolbar toolbar;

    /**
     * Shared by every call to loadNativeAd on this instance, including the retries made from
     * inside the listener.
     */
    public boolean adFallbackUsed = false;

    /**
     * Requests one native ad for adId. On success it fills the small native layout and puts it in
     * adContainer, replacing whatever was shown there. Failure and click callbacks may start a
     * further load into nativeFrame.
     */
    public final void loadNativeAd(final FrameLayout adContainer,final String adId) {
        AdLoader adLoader = new AdLoader.Builder(this, adId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        AnalyticsLogger.logEvent(AppController.instance, "Small_Native_loaded", "Small_Native_loaded");

                        // The view is inflated without a parent and is attached to adContainer
                        // only after all its asset views are filled in.
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.googlenative_small, null);
                        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
                        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline1));
                        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
                        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
                        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                        // A missing body or call-to-action is made INVISIBLE, so it keeps its
                        // space and the layout does not shift. A missing icon is made GONE
                        // instead, which frees its space.
                        if (nativeAd.getBody() == null) {
                            adView.getBodyView().setVisibility(View.INVISIBLE);
                        } else {
                            adView.getBodyView().setVisibility(View.VISIBLE);
                            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                        }
                        // The icon is read from the SDK's native ad implementation
                        NativeAd.Image adIcon = nativeAd.getIcon();
                        if (adIcon == null) {
                            adView.getIconView().setVisibility(View.GONE);
                        } else {
                            ((ImageView) adView.getIconView()).setImageDrawable(adIcon.getDrawable());
                            adView.getIconView().setVisibility(View.VISIBLE);
                        }
                        if (nativeAd.getCallToAction() == null) {
                            adView.getCallToActionView().setVisibility(View.INVISIBLE);
                        } else {
                            adView.getCallToActionView().setVisibility(View.VISIBLE);
                            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                        }
                        // setNativeAd comes after the asset views are registered so the SDK links
                        // them to this ad for impression and click tracking.
                        adView.setNativeAd(nativeAd);
                        // Removing the old children drops anything shown before, such as the
                        // more-apps card that onCreate may have placed in nativeFrame.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);

                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);

                        AnalyticsLogger.logEvent(AppController.instance, "Small_Native_onAdFailedToLoad", "Small_Native_onAdFailedToLoad");

                        if (!adFallbackUsed) {
                            adFallbackUsed = true;
                            // Retries only once per screen instance: the flag is never reset, so a
                            // failed fallback does not loop. The retry always targets nativeFrame
                            // with the alternate unit ID, whatever container the failed call used.
                            loadNativeAd(nativeFrame,BannerAdManager.nativeBannerAdUnitIdAlt); // load fallback ad
                        }



                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                        AnalyticsLogger.logEvent(AppController.instance, "Small_Native_onAdClicked", "Small_Native_onAdClicked");

                        // After a click, a fresh ad is requested with the primary unit ID into
                        // nativeFrame. This does not touch the fallback flag.
                        loadNativeAd(nativeFrame,BannerAdManager.nativeBannerAdUnitId);    // Reload a new ad after click
                    }
                })
                .build();

        Bundle extras = new Bundle();
        // This network extra asks the ad SDK to limit ads to content rated PG or lower.
        extras.putString("max_ad_content_rating", "PG");

        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        adLoader.loadAd(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves the list and the adapter
        // unchanged.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Toast.makeText(this, "File Deleted Successfully.....", Toast.LENGTH_LONG).show();
            // Request 1000 with RESULT_OK means the delete was confirmed. The list
            // entry removed is the one at VideoListAdapter.lastPosition, so that index must still
            // point at the deleted video.
            videos.remove(VideoListAdapter.lastPosition);
            videoAdapter.notifyDataSetChanged();
            empty_lay.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBackPressed() {

        AnalyticsLogger.logEvent(AppController.instance,"my_creation_onback","my_creation_onback");

        // While the full-screen more-apps view from onCreate is still in interFrame, back only
        // removes it and clears APp_opn_new.isShowingAd, and the activity stays open.
        if (view_inter != null && (interFrame.indexOfChild(view_inter) != -1)) {
            interFrame.removeAllViews();
            APp_opn_new.isShowingAd = false;
        } else {
            // Otherwise the interstitial is requested with this screen's tag, and the activity
            // finishes straight after the call.
            InterstitialAdManager.showInterstitial(this,"my_creation_onback");
            finish();
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_recycler);

        // The light status bar flag and setStatusBarColor need API 23 or higher. The flag gives
        // dark status icons on the white bar, and the flags already set on the decor view are
        // kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }

        toolbar = findViewById(R.id.toolbar);
        empty_lay = findViewById(R.id.list_empty);
        recyclerView = findViewById(R.id.rvVideoAlbum);

        setSupportActionBar(toolbar);
        toolbar.setTitle("My Creation");
        // loadVideos needs recyclerView already found, because it attaches the adapter to it. That
        // is why the views are looked up first.
        loadVideos();
        recyclerView = findViewById(R.id.rvVideoAlbum);
        // A GridLayoutManager with a span count of 1 lays the items out as a single column.
        layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);

        if (videos.isEmpty()) {
            empty_lay.setVisibility(View.VISIBLE);
        } else {
            empty_lay.setVisibility(View.GONE);
        }

        nativeFrame = findViewById(R.id.frame);
        interFrame = findViewById(R.id.frame_inter);

        // The more-apps card is built only when the list has entries and adFlagC is exactly yes.
        // It may later be replaced by a native ad from the block below.
        if (online_get_adid.moreapp_list != null && online_get_adid.moreapp_list.size() > 0) {
            if (BannerAdManager.adFlagC.equals("yes")) {
                View small_N_Ad_View = getLayoutInflater().inflate(R.layout.small_native_clone, null);
                ImageView appinstall_app_icon = small_N_Ad_View.findViewById(R.id.appinstall_app_icon);
                TextView appinstall_headline1 = small_N_Ad_View.findViewById(R.id.appinstall_headline1);
                TextView appinstall_body = small_N_Ad_View.findViewById(R.id.appinstall_body);
                Button appinstall_call_to_action = small_N_Ad_View.findViewById(R.id.appinstall_call_to_action);
                LinearLayout adview = small_N_Ad_View.findViewById(R.id.adview);
                nativeFrame.removeAllViews();
                nativeFrame.addView(small_N_Ad_View);

                // The counter is advanced before it is used and reset when it reaches the list
                // size. With three apps and adState at 2, it becomes 3, resets to 0, and app 0 is
                // shown. With adState at 0, app 1 is shown.
                BannerAdManager.adState++;
                if(online_get_adid.moreapp_list.size()== BannerAdManager.adState) {
                    BannerAdManager.adState=0;
                }
                int i= BannerAdManager.adState;

                Glide.with(this).load(online_get_adid.moreapp_list.get(i).getAppIcon()).into(appinstall_app_icon);
                appinstall_headline1.setText(online_get_adid.moreapp_list.get(i).getAppName());
                appinstall_body.setText(online_get_adid.moreapp_list.get(i).getAppDescription());

                // Each click handler gets the same index i, so the button, the card and the icon
                // all refer to the app that is displayed.
                appinstall_call_to_action.setOnClickListener(new MoreAppBannerButtonClick(this,i));
                adview.setOnClickListener(new MoreAppBannerCardClick(this,i));
                appinstall_app_icon.setOnClickListener( new MoreAppBannerIconClick(this,i));

                AnalyticsLogger.logEvent(AppController.instance, "moreapp_Native_banner_show",  "moreapp_Native_banner_show");
            }
        }

        // A native ad is requested only when adFlagG is exactly no and a network is available. If
        // it loads, it replaces the more-apps card in nativeFrame.
        if (BannerAdManager.adFlagG.equals("no")) {
            if (BannerAdManager.isNetworkAvailable(this)) {
                loadNativeAd(nativeFrame,BannerAdManager.nativeBannerAdUnitId);
            }
        }


        AnalyticsLogger.logEvent(AppController.instance,"my_creation_oncreate","my_creation_oncreate");

        // The full-screen more-apps view is shown only when the list has entries and adFlagE is
        // yes. In every other case the regular interstitial is requested instead.
        if (online_get_adid.moreapp_list != null && online_get_adid.moreapp_list.size() > 0) {
            if (BannerAdManager.adFlagE.equals("yes")) {
                // This flag stays true while the view covers the screen. onBackPressed clears it
                // when it removes the view.
                APp_opn_new.isShowingAd = true;
                view_inter = getLayoutInflater().inflate(R.layout.inter_ad_view_clone, null);

                ImageView appinter_app_icon = view_inter.findViewById(R.id.appinstall_app_icon);
                ImageView screen_shot = view_inter.findViewById(R.id.screen_shot);
                ImageView close_btn = view_inter.findViewById(R.id.close_btn);
                ImageView google_playbtn = view_inter.findViewById(R.id.google_playbtn);
                TextView appinstall_headline1 = view_inter.findViewById(R.id.appinstall_headline1);

                AlphaAnimation animation =
                        new AlphaAnimation(0.0f, 1.0f);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(animation);
                // The fade-in takes 50 ms and runs on interFrame, so the view added next appears
                // with it.
                animationSet.setDuration(50);
                interFrame.startAnimation(animationSet);

                interFrame.removeAllViews();
                interFrame.addView(view_inter);

                // Unlike adState, this counter is reset before it is read and advanced after. With
                // three apps, the indices shown go 0, 1, 2, 0 and so on.
                if(online_get_adid.moreapp_list.size()== BannerAdManager.retryCount) {
                    BannerAdManager.retryCount=0;
                }
                int count = BannerAdManager.retryCount;
                BannerAdManager.retryCount = BannerAdManager.retryCount + 1;

                Glide.with(this).load(online_get_adid.moreapp_list.get(count).getAppIcon()).into(appinter_app_icon);
                Glide.with(this).load(online_get_adid.moreapp_list.get(count).getAppScreenshot()).into(screen_shot);
                appinstall_headline1.setText(online_get_adid.moreapp_list.get(count).getAppName());

                close_btn.setOnClickListener(new MoreAppInterCloseClick(this));
                screen_shot.setOnClickListener(new MoreAppInterScreenshotClick(this,count));
                appinter_app_icon.setOnClickListener(new MoreAppInterIconClick(this,count));
                google_playbtn.setOnClickListener(new MoreAppInterPlayButtonClick(this,count));

                AnalyticsLogger.logEvent(AppController.instance, "my_creatio_moreInter_ad_show",  "my_creatio_moreInter_ad_show");
            } else {
                InterstitialAdManager.showInterstitial(this,"my_creation_oncreate");
            }

        } else {
            InterstitialAdManager.showInterstitial(this,"my_creation_oncreate");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through onBackPressed, so it gets the same analytics,
        // closing and interstitial logic as the back key. The result of super is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100. Each entry equal to PERMISSION_GRANTED calls loadVideos, and each
        // other entry shows the toast, so the number of reloads or toasts follows the number of
        // results.
        if (requestCode == 100) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults.length <= 0 || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                } else {
                    loadVideos();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // VideoPlayAct.adDisplayed is a static flag set outside this class. It is checked and then
        // reset here, so the list is re-checked once for each time it is set.
        if (VideoPlayAct.adDisplayed) {
            // Only the row whose file the player deleted is dropped, wherever the player was opened
            // from (a cancelled request leaves the list as it is).
            for (int pos = videos.size() - 1; pos >= 0; pos--) {
                if (!new File(videos.get(pos).getStr_path()).exists()) {
                    videos.remove(pos);
                }
            }
            videoAdapter.notifyDataSetChanged();
            // After the removals, the empty layout is shown only if no videos remain.
            empty_lay.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            VideoPlayAct.adDisplayed = false;
        }

        super.onResume();
    }
}
