/*
 * Previews the video: ProgressStarter ticks on a main-thread handler, showing the next frame path
 * from AppController.videoImages, waiting with a spinner while ImageCreatorService has not made it
 * yet, with a looping MediaPlayer alongside. onCreate restores the theme, wires the lists and
 * buttons, shows a more-app banner and starts the frame service when the frames are stale or
 * incomplete. A result from the photo picker, the arrange screen or the song picker rebuilds
 * frames or music and restarts from frame 0. The loop runs from onResume to onPause.
 */
package in.renvomex.fromphoto.videomaker.act;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.ads.BannerAdManager;
import app.listener2.BottomSheetCallback;
import app.listener2.CreateVideoClickListener;
import app.listener2.ExitDialogListener;
import app.listener2.PreviewShowMusicListener;
import app.listener2.PreviewMoreAppBannerButtonListener;
import app.listener2.PreviewMoreAppBannerListener;
import app.listener2.PreviewMusicListener;
import app.listener2.PreviewSheetItemListener;
import app.listener2.PreviewSheetListener;
import app.listener2.PreviewShowThemesListener;
import app.listener2.PreviewSongPickListener;
import app.ui.adapter.FrameAdapter;
import app.ui.adapter.ThemeListAdapter;
import app.util.ThemeType;

import common.analytics.AnalyticsLogger;

import in.renvomex.fromphoto.videomaker.Add_Music.All_Song_Tab_Act;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.app_service.ImageCreatorService;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The preview: plays the frame images of AppController.videoImages with the chosen frame laid
 * over them and the chosen music, and lets the user pick the theme, the frame, the music and the
 * seconds per photo before creating the video.
 */
public class PreviewAct extends AppCompatActivity {
    /**
     * application and appContext both hold the same AppController object.
     */
    public AppController application;
    public AppController appContext;
    /**
     * Main-looper handler, so every tick and its view updates run on the UI thread.
     */
    public Handler handler;
    /**
     * The preview loop under its two names: stopped before a theme change (playRunnable) and
     * before leaving for the render (progressRunnable).
     */
    public ProgressStarter playRunnable;
    public ProgressStarter progressRunnable;
    public View progressView;
    public ProgressBar videoProgress;
    public View controlsLayout;
    public View musicLayout;
    public View pickerLayout;
    public View sheetLayout;
    public BottomSheetBehavior<View> sheetBehavior;
    public SheetToggle sheetToggle;
    /**
     * Seconds per photo as chosen in the sheet; the same value goes to application.imageDuration.
     */
    public float secondsPerPhoto;
    public ImageView previewImage;
    public ImageView frameImage;
    public MediaPlayer musicPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_preview);
        this.application = AppController.instance;
        this.appContext = AppController.instance;
        this.handler = new Handler(Looper.getMainLooper());
        this.progressRunnable = new ProgressStarter();
        this.playRunnable = this.progressRunnable;
        AppController.previewClosed = false;
        // Starts from the shared value, so on entry the sheet ticks the row matching
        // application.imageDuration.
        this.secondsPerPhoto = this.application.imageDuration;
        // After a render the theme is null; the last choice is kept in prefs "theme".
        if (this.application.selectedTheme == null) {
            // With nothing saved, or a name that matches no constant, the first ThemeType stays
            // selected; a saved name equal to a constant's toString picks that constant.
            String saved = getSharedPreferences("theme", MODE_PRIVATE).getString("current_theme", null);
            this.application.selectedTheme = ThemeType.values()[0];
            for (ThemeType type : ThemeType.values()) {
                if (type.toString().equals(saved)) {
                    this.application.selectedTheme = type;
                }
            }
        }

        this.previewImage = (ImageView) findViewById(R.id.ivPreview);
        this.frameImage = (ImageView) findViewById(R.id.ivFrame);
        this.progressView = findViewById(R.id.progressView);
        this.videoProgress = (ProgressBar) findViewById(R.id.videoProgress);
        this.controlsLayout = findViewById(R.id.controlsLayout);
        this.musicLayout = findViewById(R.id.musicLayout);
        this.pickerLayout = findViewById(R.id.pickerLayout);
        this.sheetLayout = findViewById(R.id.sheetLayout);
        // Applies the frame kept in AppController, so the choice is there again when the preview
        // is reopened.
        setFrame(this.application.frameResId);

        RecyclerView themeList = (RecyclerView) findViewById(R.id.rvThemes);
        themeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        themeList.setAdapter(new ThemeListAdapter(this));
        RecyclerView frameList = (RecyclerView) findViewById(R.id.rvFrames);
        frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameList.setAdapter(new FrameAdapter(this));
        RecyclerView durationList = (RecyclerView) findViewById(R.id.rvDuration);
        durationList.setLayoutManager(new LinearLayoutManager(this));
        durationList.setAdapter(new DurationAdapter());

        this.sheetBehavior = BottomSheetBehavior.from(this.sheetLayout);
        // Hideable, so the sheet can start fully hidden and be dragged away.
        this.sheetBehavior.setHideable(true);
        this.sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        this.sheetToggle = new SheetToggle();
        // SheetToggle keeps its open flag in step with drags; the second callback is given this
        // activity.
        this.sheetBehavior.addBottomSheetCallback(this.sheetToggle);
        this.sheetBehavior.addBottomSheetCallback(new BottomSheetCallback(this));

        findViewById(R.id.btnThemes).setOnClickListener(new PreviewShowThemesListener(this));
        findViewById(R.id.btnMusic).setOnClickListener(new PreviewShowMusicListener(this));
        findViewById(R.id.btnDuration).setOnClickListener(new PreviewSheetListener(this));
        findViewById(R.id.btnCreate).setOnClickListener(new CreateVideoClickListener(this));
        findViewById(R.id.btnDefaultMusic).setOnClickListener(new PreviewMusicListener(this));
        findViewById(R.id.btnPickSong).setOnClickListener(new PreviewSongPickListener(this));
        // The picker and the arrange screen in their from-preview mode return RESULT_OK here.
        findViewById(R.id.btnAddPhotos).setOnClickListener(v -> startActivityForResult(
                new Intent(this, ImageSelectionAct.class).putExtra("extra_from_preview", true), 102));
        findViewById(R.id.btnArrange).setOnClickListener(v -> startActivityForResult(
                new Intent(this, ImageEditAct.class).putExtra("extra_from_preview", true), 103));
        showMoreAppBanner();

        // The frames are made again unless they are complete for the current photos, or being made.
        if (AppController.imagesEdited || this.application.videoImages.size() != ImageCreatorService.FRAMES_PER_IMAGE * this.application.selectedImages.size()) {
            if (AppController.imagesEdited || !AppController.isServiceRunning(this, ImageCreatorService.class)) {
                startImageCreator();
            }
        }
        AnalyticsLogger.logEvent(AppController.analytics, "Preview_oncreate", "Preview_oncreate");
    }

    /**
     * Has ImageCreatorService make the frame images for the selected theme: all of them, or after
     * an edit those from minPosition on.
     */
    public void startImageCreator() {
        if (!AppController.imagesEdited) {
            // Clearing first makes the loop wait at frame 0 with the spinner until the service
            // adds new paths.
            this.application.videoImages.clear();
        }
        this.progressView.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this.application, ImageCreatorService.class);
        // The theme goes to the service by its toString name, the same form that onCreate matches
        // against prefs "theme".
        intent.putExtra("selected_theme", this.application.getSelectedThemeName());
        this.application.startService(intent);
        // Restarting right away is fine, since the loop shows the spinner until frames arrive.
        reloadPreview();
    }

    /**
     * Shows the more-app banner in the banner container, rotating through the list as the other
     * screens do.
     */
    private void showMoreAppBanner() {
        LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.bannerLayout);
        // Shown only with a non-empty list and adFlagD equal to "yes"; otherwise the container
        // keeps what it had.
        if (online_get_adid.moreapp_list != null && online_get_adid.moreapp_list.size() > 0 && BannerAdManager.adFlagD.equals("yes")) {
            View bannerView = getLayoutInflater().inflate(R.layout.banner_clone, null);
            ImageView imageView = (ImageView) bannerView.findViewById(R.id.app_icon);
            TextView titleView = (TextView) bannerView.findViewById(R.id.app_title);
            TextView descriptionView = (TextView) bannerView.findViewById(R.id.app_des);
            Button button = (Button) bannerView.findViewById(R.id.button_action);
            bannerContainer.removeAllViews();
            bannerContainer.addView(bannerView);
            // adState is shared by the screens: each banner shown moves it on and wraps to 0 at
            // the list size, so with 3 apps and adState 2 the next banner uses index 0. From -1,
            // set by a new configuration, it starts at 0.
            BannerAdManager.adState = BannerAdManager.adState + 1;
            if (online_get_adid.moreapp_list.size() <= BannerAdManager.adState) {
                BannerAdManager.adState = 0;
            }
            int adPosition = BannerAdManager.adState;
            Glide.with(this).load(online_get_adid.moreapp_list.get(adPosition).getAppIcon()).into(imageView);
            titleView.setText(online_get_adid.moreapp_list.get(adPosition).getAppName());
            descriptionView.setText(online_get_adid.moreapp_list.get(adPosition).getAppDescription());
            button.setText("download");
            bannerView.setOnClickListener(new PreviewMoreAppBannerListener(this, adPosition));
            button.setOnClickListener(new PreviewMoreAppBannerButtonListener(this, adPosition));
            AnalyticsLogger.logEvent(AppController.analytics, "moreapp_Banner_show", "moreapp_Banner_show");
        }
    }

    /**
     * Applies a frame drawable over the preview, or none for -1.
     */
    public void setFrame(int resId) {
        // Stored first, so the choice outlives this screen.
        this.application.frameResId = resId;
        if (resId == -1) {
            this.frameImage.setImageDrawable(null);
        } else {
            this.frameImage.setImageResource(resId);
        }
    }

    /**
     * Plays the preview again from the first frame; the frames may still be coming in.
     */
    public void reloadPreview() {
        this.progressRunnable.position = 0;
        // Cleared so that a rebuilt frame with the same path as the last one shown is decoded
        // again instead of skipped by showImage.
        this.progressRunnable.shownPath = null;
        this.videoProgress.setProgress(0);
        // The secondary progress is cleared too, so the new preview has to be played through
        // again.
        this.videoProgress.setSecondaryProgress(0);
        if (this.musicPlayer != null) {
            this.musicPlayer.seekTo(0);
        }
        // Restarts the loop even if it was stopped; start keeps only one pending tick.
        this.progressRunnable.start();
    }

    /**
     * A URL that no app can open is only logged.
     */
    public void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the music picker. With ImageEditAct.audioReady set, the picker opens a new preview
     * when a song is chosen, so this one closes.
     */
    public void openNextScreen() {
        // Stopping the loop also pauses the music before this screen closes.
        this.progressRunnable.stop();
        startActivity(new Intent(this, All_Song_Tab_Act.class));
        finish();
    }

    /**
     * Plays AppController.selectedMusic with the preview; no music or a file that cannot be
     * played leaves the preview silent.
     */
    private void loadMusic() {
        releaseMusic();
        // With no selection or no audioUrl, musicPlayer stays null after releaseMusic.
        if (this.application.selectedMusic == null || this.application.selectedMusic.audioUrl == null) {
            return;
        }
        try {
            // MediaPlayer.create returns null when it fails, and a thrown RuntimeException is
            // caught; either way musicPlayer stays null and the preview plays silently.
            this.musicPlayer = MediaPlayer.create(this, Uri.parse(this.application.selectedMusic.audioUrl));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (this.musicPlayer != null) {
            // Looping keeps music under a preview that loops itself; run also rewinds the player
            // at each wrap so both restart together.
            this.musicPlayer.setLooping(true);
        }
    }

    private void releaseMusic() {
        if (this.musicPlayer != null) {
            this.musicPlayer.release();
            // Set to null so loadMusic and onResume know that a new player is needed.
            this.musicPlayer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // StorageSongAct has stored the new song as selectedMusic; play it from the start.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // loadMusic releases the old player before it creates the new one.
            loadMusic();
            reloadPreview();
        } else if ((requestCode == 102 || requestCode == 103) && resultCode == RESULT_OK) {
            // The photos changed: their frames are made again (after an edit from minPosition)
            // and the preview plays from the start.
            startImageCreator();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A player is only created when none exists, so a paused player carries on where it
        // stopped once the loop starts it.
        if (this.musicPlayer == null) {
            loadMusic();
        }
        this.progressRunnable.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stop also pauses the music, so nothing plays while the screen is away.
        this.progressRunnable.stop();
    }

    @Override
    protected void onDestroy() {
        // Stopped before the player is released, so no queued tick touches a released player.
        this.progressRunnable.stop();
        releaseMusic();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Are you sure want to exit? The video is not created yet.");
        // Back only closes the screen through this dialog; a Yes tap is handled by
        // ExitDialogListener.
        builder.setPositiveButton("Yes", new ExitDialogListener(this));
        builder.setNegativeButton("NO", null);
        builder.show();
    }

    /**
     * The preview loop: shows one frame image per tick, 30 per photo over imageDuration seconds,
     * and waits with the spinner shown while the next frame is not made yet. The secondary
     * progress keeps how far the preview has been played, which unlocks Create at the end.
     */
    public class ProgressStarter implements Runnable {
        /**
         * Cleared by stop; run checks it before doing anything.
         */
        public boolean started;
        public int position;
        public String shownPath;

        public void start() {
            this.started = true;
            // Removing any pending tick before posting keeps a single tick in the queue however
            // often start is called.
            handler.removeCallbacks(this);
            handler.post(this);
        }

        public void stop() {
            this.started = false;
            handler.removeCallbacks(this);
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
        }

        @Override
        public void run() {
            // Ends the loop without posting another tick once stop has cleared started.
            if (!this.started) {
                return;
            }
            ArrayList<String> images = application.videoImages;
            int total = ImageCreatorService.FRAMES_PER_IMAGE * application.selectedImages.size();
            // The max follows the photo count, which changes when photos are added or removed from
            // this screen.
            if (videoProgress.getMax() != total) {
                videoProgress.setMax(total);
            }
            // Past the last frame the preview wraps to frame 0, and the music is rewound with it.
            if (this.position >= total) {
                this.position = 0;
                if (musicPlayer != null) {
                    musicPlayer.seekTo(0);
                }
            }
            // Frames arrive in order, so position below the list size means the frame is ready:
            // with 120 expected and 45 made, the loop waits at position 45 until a 46th path is
            // added.
            if (this.position < images.size()) {
                showImage(images.get(this.position));
                this.position++;
                progressView.setVisibility(View.GONE);
                videoProgress.setProgress(this.position);
                // The secondary progress only grows, so a wrap to frame 0 does not lower how far
                // the preview has been seen.
                if (this.position > videoProgress.getSecondaryProgress()) {
                    videoProgress.setSecondaryProgress(this.position);
                }
                if (musicPlayer != null && !musicPlayer.isPlaying()) {
                    musicPlayer.start();
                }
            } else {
                // Music pauses while the loop waits, so it stays in step with the frames.
                progressView.setVisibility(View.VISIBLE);
                if (musicPlayer != null && musicPlayer.isPlaying()) {
                    musicPlayer.pause();
                }
            }
            // A tick is one photo's seconds divided by its frames: 3.0 s over 30 frames is 100 ms.
            // The loop posts itself again on every tick, whether it showed a frame or waited.
            handler.postDelayed(this, (long) (application.imageDuration * 1000f / ImageCreatorService.FRAMES_PER_IMAGE));
        }

        private void showImage(String path) {
            // Held frames repeat one file, which is decoded once.
            if (path.equals(this.shownPath)) {
                return;
            }
            // decodeFile returns null for a file it cannot read; the old image then stays and the
            // path is tried again on the next tick.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                previewImage.setImageBitmap(bitmap);
                this.shownPath = path;
            }
        }
    }

    /**
     * The sheet of seconds per photo, opened and closed by the Duration button.
     */
    public class SheetToggle extends BottomSheetBehavior.BottomSheetCallback {
        /**
         * Whether the sheet was last opened by the button; a drag to hidden resets it.
         */
        public boolean open;

        public void toggle() {
            // Closes only when marked open and visible; any other state opens it, making it
            // VISIBLE first.
            if (this.open && sheetLayout.getVisibility() == View.VISIBLE) {
                this.open = false;
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            } else {
                this.open = true;
                sheetLayout.setVisibility(View.VISIBLE);
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Dragged down by the user: the next tap opens it again.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                this.open = false;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    }

    /**
     * The choices of seconds per photo; the ticked row is the current one.
     */
    public class DurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Gives the rows the activity's current secondsPerPhoto.
         */
        public final PreviewAct owner = PreviewAct.this;
        /**
         * The choices offered; a duration that is none of these leaves no row ticked.
         */
        public final float[] seconds = {1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 4.0f, 5.0f};

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Rows are plain TextViews built in code, padded 16 dp at the sides and 8 dp above and
            // below.
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setTextSize(16);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView row = (TextView) holder.itemView;
            float value = this.seconds[position];
            // Exact float comparison; with the default 3.0f the 3.0 row is ticked.
            boolean chosen = value == owner.secondsPerPhoto;
            // Locale.US keeps a dot as the decimal point in every device language, so 2.5 shows as
            // "2.5 seconds per photo".
            row.setText(String.format(Locale.US, chosen ? "\u2713 %.1f seconds per photo" : "%.1f seconds per photo", value));
            row.setTypeface(null, chosen ? Typeface.BOLD : Typeface.NORMAL);
            row.setTextColor(chosen ? Color.rgb(0x1e, 0x88, 0xe5) : Color.BLACK);
            // PreviewSheetItemListener is given this adapter and the row's value.
            row.setOnClickListener(new PreviewSheetItemListener(this, value));
        }

        @Override
        public int getItemCount() {
            return this.seconds.length;
        }
    }
}
