/*
 * Lets the user reorder the photos chosen for a video on a two-column grid, then hands off to the
 * preview screen. Dragging a cell moves the item inside AppController.selectedImages, the shared
 * list, and records the earliest changed index in minPosition along with the imagesEdited flag.
 * The done item, and back or home when opened from the preview, run exportAudioAndPreview. That
 * method either returns RESULT_OK to the preview that opened this screen, or copies a bundled
 * audio track to storage, registers it in the media store and starts PreviewAct. An ad slot shows
 * a house app card from a remote list, and an AdMob native ad replaces it once loaded.
 */
package in.renvomex.fromphoto.videomaker.act;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.yandex.metrica.YandexMetrica;

import app.ads.BannerAdManager;
import app.ads.InterstitialAdManager;
import app.listener2.ImageEditMoreAppNativeAdViewListener;
import app.listener2.ImageEditMoreAppNativeIconListener;
import app.listener2.ImageEditMoreAppNativeButtonListener;
import app.ui.adapter.ArrangedImageAdapter;
import app.ui.adapter.VideoListAdapter;
import app.util.AppStorage;

import common.analytics.AnalyticsLogger;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.app_data.MusicData;
import in.renvomex.fromphoto.videomaker.video_view.EmptyRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageEditAct extends AppCompatActivity {


    /**
     * Set to true by exportAudioAndPreview just before the bundled audio is copied; nothing in
     * this class sets it back to false.
     */
    public static boolean audioReady = false;
    /**
     * Drag handler for the grid; it moves items in the shared selectedImages list itself, then
     * tells the adapter what moved.
     */
    public ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag in all four directions across the 2-column grid; no swipe.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Positions are read before the list changes; remove(from) then add(to) shifts the
            // items between them by one, so dragging from 1 to 4 turns [A,B,C,D,E] into
            // [A,C,D,E,B].
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            // Moves the photo within selectedImages, the order of the video, and marks the edit
            // as ArrangedItemClickListener does: one before the first changed index, floored at 0.
            appController.selectedImages.add(to, appController.selectedImages.remove(from));
            // From 5 to 2 gives max(0, 1) = 1, and from 0 to 3 gives max(0, -1) = 0; minPosition
            // keeps the smallest mark over all moves, so later drags can only lower it.
            appController.minPosition = Math.min(appController.minPosition, Math.max(0, Math.min(from, to) - 1));
            AppController.imagesEdited = true;
            // Animates only this step of the drag; ItemTouchHelper calls onMove again for each
            // cell the dragged item passes.
            adapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Rebinds every row after the drop, so the positions captured by the remove buttons
            // match the new order. Posted, since clearView may run while the list lays out.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };
    /**
     * Created in onCreate, so the touch callback and onResume rely on onCreate having run first.
     */
    public ArrangedImageAdapter adapter;
    // State
    public boolean fromPreview = false;
    public EmptyRecyclerView videoAlbumView;
    public Toolbar toolbar;

    public AppController appController;

    public FrameLayout adContainer;
    /**
     * Allows one retry per activity instance: the first failure loads the alternate unit, and
     * because the flag stays true, later failures, including the retry's own, stop there.
     */
    public boolean adRetried = false;
    /**
     * Builds an AdLoader for a single native ad; on success the small native layout is filled and
     * swapped in as the container's only child, so anything shown there before, such as the house
     * app card, is replaced.
     */
    public final void loadNativeAd(final FrameLayout container, String adUnitId) {
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);

    builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
        @Override
        public void onNativeAdLoaded(NativeAd nativeAd) {
            AnalyticsLogger.logEvent(AppController.analytics,
                    "Small_Native_loaded",
                    "Small_Native_loaded");

            NativeAdView adView =
                    (NativeAdView) getLayoutInflater().inflate(R.layout.googlenative_small, null);
            ImageEditAct.this.populateNativeAdView(nativeAd, adView);
            container.removeAllViews();
            container.addView(adView);

        }
    });



    AdLoader adLoader = builder.withAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            AnalyticsLogger.logEvent(AppController.analytics,
                    "Small_Native_onAdFailedToLoad",
                    "Small_Native_onAdFailedToLoad");
            if (!adRetried) {
                adRetried = true;
                // The retry targets the adContainer field, not the container argument; every call
                // made in this class passes that same view.
                loadNativeAd(adContainer, BannerAdManager.nativeBannerAdUnitIdAlt);
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
        @Override
        public void onAdClicked() {

            super.onAdClicked();
            AnalyticsLogger.logEvent(AppController.analytics,
                    "Small_Native_onAdClicked",
                    "Small_Native_onAdClicked");

            // After a click, a fresh ad from the primary unit is requested into the same slot, so
            // the clicked ad is replaced when the new one loads.
            loadNativeAd(adContainer, BannerAdManager.nativeBannerAdUnitId);


        }
    })
            .build();


        // Network extras passed to the AdMob adapter, asking for ads rated no higher than PG.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "PG");
        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();



        adLoader.loadAd(request);
    }

    /**
     * Registers each asset view with the ad view first, then fills it; a missing body or call to
     * action is hidden with INVISIBLE so the layout keeps its space, while a missing icon uses
     * GONE and gives its space up.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline1));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }


        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Called last, after every asset is set, to bind this ad to the view.
        adView.setNativeAd(nativeAd);


    }

    @Override
    public void onBackPressed() {
        AnalyticsLogger.logEvent(AppController.analytics,
                "Image_edit_onback",
                "Image_edit_onback");
        // From the preview, back goes through the export path so the caller gets RESULT_OK; with 2
        // or fewer photos the toast shows and the screen stays open.
        if (fromPreview) {
            exportAudioAndPreview();
        } else
            finish();

    }


    // Preview
    public void exportAudioAndPreview() {

        // At least 3 photos are needed: 2 selected gives the toast and nothing else, while 3 goes
        // on. A null list skips the check and goes straight to export.
        if ((appController.selectedImages != null && appController.selectedImages.size() <= 2)) {
                Toast.makeText(this, "Please Select more than 2 image!", Toast.LENGTH_SHORT).show();
        } else {


            // Cleared before either exit, so it reads false once this screen hands off, and stays
            // true if the count check fails.
            appController.isEditMode = false;

            // A preview that started this screen only needs the result, so none of the audio work
            // below runs.
            if (fromPreview) {
                setResult(RESULT_OK);
                finish();
                return;
            }

            audioReady = true;
            // Create folder if needed
            if (!AppStorage.audioDir.exists()) {
                AppStorage.audioDir.mkdirs();
            }
            if (!AppStorage.tempDir.exists()) {
                AppStorage.tempDir.mkdirs();
            }
            // Copy audio file
            String audioFilePath = AppStorage.audioDir + "/audio.mp3";
            byte[] buffer = new byte[1024];
            InputStream ins = null;

            try {
                // The raw resource is copied in 1024-byte chunks; read returns -1 at the end,
                // which ends the inner loop, and the break then leaves the outer one.
                ins = getResources().openRawResource(R.raw._1);

                FileOutputStream out = new FileOutputStream(audioFilePath);

                int read;
                // A failed read or write is logged and copying goes on
                while (true) {
                    try {
                        while ((read = ins.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                out.close();
                ins.close();
            } catch (IOException e) {
                e.getMessage();
                e.printStackTrace();
                Toast.makeText(this, R.string.write_error, Toast.LENGTH_LONG).show();
                return;
            }

            // Register the audio in the media store
            Uri uri = Uri.parse(audioFilePath);
            // MediaPlayer.create returns null when the file cannot be opened, so a copy that
            // could not be written ends the export above, before this point.
            MediaPlayer mp = MediaPlayer.create(this, uri);
            // Duration in milliseconds, stored both as the media store DURATION and in the
            // MusicData below.
            int duration = mp.getDuration();
            String name = new File(audioFilePath).getName();


            ContentValues values = new ContentValues();


            // Row describing the copied file for the media store: path, file name as title,
            // duration, MP3 MIME type, the app's artist string and a music flag.
            values.put(MediaStore.MediaColumns.DATA, audioFilePath);
            values.put(MediaStore.MediaColumns.TITLE, new File(audioFilePath).getName());
            values.put(MediaStore.Audio.Media.DURATION, (long) duration);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.ARTIST, (String) getResources().getText(R.string.artist_name));
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

            // Pass music data to AllData model
            MusicData.AllData allData = new MusicData.AllData();
            allData.audioUrl = audioFilePath;
            allData.duration = mp.getDuration();
            mp.release();
            AppController.instance.selectedMusic = allData;


            // The Uri of the new media store row, which is null if the insert fails, is handed to
            // PreviewAct under the extra key jj.
            Uri audioUri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(audioFilePath), values);

            Intent intent;
            intent = new Intent(this, PreviewAct.class);

            intent.putExtra("jj", audioUri);

            startActivity(intent);
            // Finishing here keeps this screen off the back stack behind the preview.
            finish();

        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_movie_album);

        // On API 23 and up, dark status bar icons over a white bar; older versions keep the
        // theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }

        // Only the presence of the extra matters, not its value.
        fromPreview = getIntent().hasExtra("extra_from_preview");
        appController = AppController.instance;

        // Stays set while this screen is editing; exportAudioAndPreview clears it.
        appController.isEditMode = true;

        // UI
        videoAlbumView = (EmptyRecyclerView) findViewById(R.id.rvVideoAlbum);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Video Album View
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        adapter = new ArrangedImageAdapter(this);
        videoAlbumView.setLayoutManager(layoutManager);
        videoAlbumView.setItemAnimator(new DefaultItemAnimator());
        videoAlbumView.setEmptyView(findViewById(R.id.list_empty));
        videoAlbumView.setAdapter(adapter);

        // Attach the item touch helper to the list
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(videoAlbumView);

        // Setup toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Setup ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        RelativeLayout addLayout = (RelativeLayout) findViewById(R.id.add_lay);
        adContainer = (FrameLayout) findViewById(R.id.frame);


        // House app card, shown only when the remote list has entries and adFlagC is "yes".
        if (online_get_adid.moreapp_list != null && online_get_adid.moreapp_list.size() > 0 && BannerAdManager.adFlagC.equals("yes")) {
            View adViewHolder = getLayoutInflater().inflate(R.layout.small_native_clone, null);

            ImageView appIcon = (ImageView) adViewHolder.findViewById(R.id.appinstall_app_icon);
            TextView appName = (TextView) adViewHolder.findViewById(R.id.appinstall_headline1);
            TextView description = (TextView) adViewHolder.findViewById(R.id.appinstall_body);
            Button callToActionButton = (Button) adViewHolder.findViewById(R.id.appinstall_call_to_action);
            LinearLayout adLayout = (LinearLayout) adViewHolder.findViewById(R.id.adview);

            adContainer.removeAllViews();
            adContainer.addView(adViewHolder);

            // Rotates through the list on each creation of this screen: with 3 entries, adState 1
            // becomes 2, and 2 becomes 3, which equals the size and wraps to 0, so index 0 is
            // shown.
            BannerAdManager.adState++;

            if (online_get_adid.moreapp_list.size() == BannerAdManager.adState) {
                BannerAdManager.adState = 0;
            }

            int adPosition = BannerAdManager.adState;

            Glide.with(this)
                    .load(online_get_adid.moreapp_list.get(adPosition).getAppIcon())
                    .into(appIcon);

            appName.setText(online_get_adid.moreapp_list.get(adPosition).getAppName());
            description.setText(online_get_adid.moreapp_list.get(adPosition).getAppDescription());

            // The button, the card and the icon each get a listener built with the same position,
            // so all three refer to the same list entry.
            callToActionButton.setOnClickListener(new ImageEditMoreAppNativeButtonListener(this, adPosition));

            adLayout.setOnClickListener(new ImageEditMoreAppNativeAdViewListener(this, adPosition));

            appIcon.setOnClickListener(new ImageEditMoreAppNativeIconListener(this,adPosition));


            AnalyticsLogger.logEvent(AppController.analytics,
                    "moreapp_Native_banner_show",
                    "moreapp_Native_banner_show");

        }


        // When adFlagG is "no" and a network is available, an AdMob native ad is also requested;
        // if it loads, it replaces the house card in the same container.
        if (BannerAdManager.adFlagG.equals("no") && BannerAdManager.isNetworkAvailable(this)) {

            loadNativeAd(adContainer, BannerAdManager.nativeBannerAdUnitId);

    }

        // Analytics logging
        Bundle params_analytics = new Bundle();
        // The creation event goes to AppController.analytics with an empty bundle and to Yandex
        // Metrica, then InterstitialAdManager is asked to show an interstitial under that same
        // name.
        AppController.analytics.logEvent(
                "Image_edit_oncreate", params_analytics);

        YandexMetrica.reportEvent("Image_edit_oncreate");
        InterstitialAdManager.showInterstitial(this,"Image_edit_oncreate");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared selection menu is reused without its clear item; only done and the home
        // button are handled below.
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        menu.removeItem(R.id.menu_clear);
        getApplicationContext();
        VideoListAdapter.styleMenuTitle(menu.findItem(R.id.menu_done));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens url with ACTION_VIEW from the given context.
     */
    public void openUrl(Context context, String url) {
        try {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(in);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(in);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Home acts like back: finish when opened normally, the export path when opened
                // from the preview.
                if (!fromPreview) {
                    onBackPressed();
                } else {
                    exportAudioAndPreview();
                }

                break;



            case R.id.menu_done:

                // The same 3-photo minimum as exportAudioAndPreview, so with 2 or fewer photos the
                // toast shows here and export is not tried.
                if ((appController.selectedImages != null && appController.selectedImages.size() <= 2)) {
                    Toast.makeText(this, "Please Select more than 2 image!", Toast.LENGTH_SHORT).show();
                } else {
                    exportAudioAndPreview();
                    onBackPressed();
                }

                break;


            default:
                break;
        }

        // Always returns the superclass result, for the items handled above as well.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Rebinds every cell on each return to this screen, so the grid shows selectedImages as it
        // stands now.
        if (adapter != null) {
            // Tell the list that its data has changed
            adapter.notifyDataSetChanged();
        }
        AnalyticsLogger.logEvent(AppController.analytics,
                "Image_edit_onresume",
                "Image_edit_onresume");

    }


}
