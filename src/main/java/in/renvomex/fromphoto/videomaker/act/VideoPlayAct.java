/*
 * Plays one saved video file and surrounds it with sharing, deletion, navigation and advertising.
 * onCreate reads the file path from the launching intent, wires the views, and chooses between a
 * house "more apps" native card, a Google native ad, a full-screen house promo overlay, a rate
 * dialog and an interstitial, based on static flags held by other classes. While the video plays,
 * a Handler loop re-posts itself every 100 ms to copy the position into the labels and seek bar;
 * play, pause, seek and lifecycle callbacks start or cancel that loop. Audio focus is requested on
 * play and given up on pause or stop, and any focus change pauses playback.
 */
package in.renvomex.fromphoto.videomaker.act;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import common.analytics.AnalyticsLogger;

import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.yandex.metrica.YandexMetrica;

import app.ads.InterstitialAdManager;
import app.ads.BannerAdManager;
import app.ads.RateAppDialog;
import app.listener2.ShareInstagramListener;
import app.listener2.ShareFacebookListener;
import app.listener2.ShareVideoListener;
import app.listener2.DeleteVideoListener;
import app.listener2.VideoPreparedListener;
import app.listener2.VideoCompletionListener;
import app.listener2.VideoFadeOutListener;
import app.listener2.VideoMoreAppInterListener;
import app.listener2.VideoPlayMoreAppInterIconListener;
import app.listener2.VideoPlayMoreAppInterPlayStoreListener;
import app.listener2.VideoPlayMoreAppNativeButtonClick;
import app.listener2.VideoPlayMoreAppNativeHeaderClick;
import app.listener2.VideoPlayMoreAppNativeMediaClick;
import app.listener2.VideoPlayBackClick;
import app.listener2.VideoPlayWhatsappShare;
import app.listener2.VideoFadeListener;
import app.listener2.VideoAnimationListener;
import app.util.AppStorage;
import app.videolist.VideoListAdapter;

import in.renvomex.fromphoto.videomaker.APp_opn_new;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.video_view.MyVideoView;

import java.io.File;
import java.util.Random;

/**
 * Acts as its own play/pause, click and seek-bar listener, so these callbacks share the fields
 * below.
 */
public class VideoPlayAct extends AppCompatActivity implements MyVideoView.PlayPauseListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static boolean adDisplayed;
    public ImageView shareMoreButton;
    public ImageView facebookButton;
    public ImageView instagramButton;
    public ImageView twitterButton;
    public AudioManager audioManager;
    public SeekBar seekBar;
    public Toolbar toolbar;
    public TextView currentTimeView;
    public TextView durationView;
    public File videoFile;
    public String videoPath;
    public MyVideoView videoView;
    public View interAdView;
    public FrameLayout interAdContainer;
    public FrameLayout adPlaceholder;
    public Space spacer;
    /**
     * Last position, in milliseconds, copied from the video view by the progress loop or set from
     * the seek bar when a drag ends.
     */
    public int currentPosition;
    /**
     * While true, the progress loop stops re-posting itself; onVideoPlay and the play click set it
     * back to false.
     */
    public boolean progressPaused;
    public ImageView playPauseButton;
    public ImageView deleteButton;
    public ImageView homeButton;

    /**
     * Lets a failed Google native load fall back to the alternate ad unit once; nothing in this
     * class clears it, so one activity instance tries the fallback at most once.
     */
    public boolean fallbackAdRequested = false;
    public Handler progressHandler = new Handler();
    /**
     * Upper bound, inclusive, for the random draw in onCreate, giving three outcomes 0, 1 and 2.
     */
    public int max = 2;
    /**
     * One tick of the progress loop: while not paused it refreshes both time labels and the bar,
     * then schedules itself again 100 ms later, so it keeps running until paused or removed from
     * the handler.
     */
    public Runnable progressRunnable = new Runnable() {

        public void run() {
            if (!VideoPlayAct.this.progressPaused) {
                VideoPlayAct.this.currentPosition = VideoPlayAct.this.videoView.getCurrentPosition();
                // Adds the tick length rather than measuring, so this total counts ticks run and
                // only approximates elapsed time.
                elapsedMillis += 100L;
                currentTimeView.setText(AppStorage.formatTime(videoView.getCurrentPosition()));
                durationView.setText(AppStorage.formatTime(videoView.getDuration()));
                // The bar works in milliseconds, so the raw position can be set directly as
                // progress.
                seekBar.setProgress(currentPosition);
                progressHandler.postDelayed(this, 100);
            }
        }
    };
    /**
     * Pauses on any focus change, whatever its kind (even a gain), and only if the video is
     * playing; it never resumes playback itself.
     */
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (VideoPlayAct.this.videoView.isPlaying()) {
                VideoPlayAct.this.videoView.pause();
            }
        }
    };
    /**
     * Boxed Long, grown by 100 on each progress tick.
     */
    public Long elapsedMillis = 0L;

    /**
     * Opens the URL with ACTION_VIEW in whatever app handles it; with no handler the exception is
     * only logged and nothing is shown to the user.
     */
    public void openUrlInBrowser(Context context, String url) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a Google native ad for the given unit with a PG content rating passed through the
     * AdMob network extras, and on success builds the ad view and puts it in adPlaceholder.
     */
    public final void loadBigNativeAd(String adUnit) {
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnit);
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "PG");
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            public void onNativeAdLoaded(NativeAd nativeAd) {
                AnalyticsLogger.logEvent(AppController.analytics, "Big_Native_onNativeAdLoaded", "Big_Native_onNativeAdLoaded");
                View adView = getLayoutInflater().inflate(R.layout.google_native, null);
                NativeAdView nativeAdView = (NativeAdView) adView.findViewById(R.id.ad_view_big);
                nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
                nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
                nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
                MediaView mediaView = (MediaView) nativeAdView.findViewById(R.id.ad_media);
                ViewGroup.LayoutParams mediaParams = mediaView.getLayoutParams();
                // Relies on onCreate having already stored the screen height, so the media slot is
                // one fifth of the screen, e.g. 2000 px tall gives 400 px.
                mediaParams.height = SplashScreenAct.screenHeight / 5;
                mediaParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mediaView.setLayoutParams(mediaParams);
                nativeAdView.setMediaView(mediaView);
                nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
                NativeAd.Image loadedIcon = nativeAd.getIcon();
                // With no icon the icon slot collapses (GONE). A missing body or call to action
                // only hides its view (INVISIBLE), so its space is kept.
                if (loadedIcon == null) {
                    nativeAdView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) nativeAdView.getIconView()).setImageDrawable(loadedIcon.getDrawable());
                    nativeAdView.getIconView().setVisibility(View.VISIBLE);
                }
                ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
                if (nativeAd.getBody() == null) {
                    nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    nativeAdView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
                }
                if (nativeAd.getCallToAction() == null) {
                    nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }
                // Registers the ad with the view after every asset view is filled.
                nativeAdView.setNativeAd(nativeAd);
                // Clearing first means a loaded Google ad replaces the house native card that
                // onCreate may have placed here.
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        }).withAdListener(new AdListener() {
            // After a click a fresh ad is requested from the primary unit, so the slot shows a new
            // ad when the user comes back.
            public void onAdClicked() {
                super.onAdClicked();
                AnalyticsLogger.logEvent(AppController.analytics, "Big_Native_onAdClicked", "Big_Native_onAdClicked");
                loadBigNativeAd(BannerAdManager.nativeAdUnitId);
            }

            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AnalyticsLogger.logEvent(AppController.analytics, "Big_Native_onAdFailedToLoad", "Big_Native_onAdFailedToLoad");
                // The guard stops a loop: if the alternate unit also fails, this callback runs
                // again but makes no further request.
                if (!fallbackAdRequested) {
                    fallbackAdRequested = true;
                    loadBigNativeAd(BannerAdManager.nativeAdUnitIdAlt);
                }
            }
        }).build().loadAd(adRequest);
    }

    /**
     * Turns a percentage into a position in whole seconds expressed in milliseconds. Integer
     * division drops the sub-second part before scaling, e.g. progress 50 and duration 95500 give
     * 95 s, 0.5 times 95 is 47.5, cut to 47, so the result is 47000.
     */
    public int computeSeekPosition(int progress, int duration) {
        return ((int) ((((double) progress) / 100.0d) * ((double) (duration / 1000)))) * 1000;
    }

    /**
     * Gets the AudioManager lazily, then asks for lasting focus on the music stream; returns true
     * only when the request is granted.
     */
    public final boolean requestAudioFocus() {
        if (this.audioManager == null) {
            this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        return this.audioManager.requestAudioFocus(this.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Sends the video to the app with the given package name through ACTION_SEND, with the app
     * name as subject and a share message plus store link as text. Files whose name does not
     * contain ".mp4" are silently ignored, and a missing target app shows a short toast.
     */
    public void shareVideo(File file, String app) {
        // Below Android N a plain file Uri is shared; from N on a file Uri passed to another app
        // is refused, so a FileProvider content Uri is built instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                if (file.getName().contains(".mp4")) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("video/*");
                    intent.setPackage(app);
                    intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
                    intent.putExtra("android.intent.extra.TEXT",
                            getResources().getString(R.string.app_name) + getResources().getString(R.string.msg_share_app)
                                    + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "App not installed", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            try {
                if (file.getName().contains(".mp4")) {
                    // The authority string must match the provider declared for this package, or
                    // getUriForFile fails.
                    Uri uriFile = FileProvider.getUriForFile(this, "in.renvomex.fromphoto.videomaker.provider", file);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("video/*");
                    intent.setPackage(app);
                    intent.putExtra("android.intent.extra.TEXT",
                            getResources().getString(R.string.app_name) + getResources().getString(R.string.msg_share_app)
                                    + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    // The read grant is what lets the receiving app open the content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
                    intent.putExtra("android.intent.extra.STREAM", uriFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "App not installed", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the rate dialog at most once per process and only on a later call. Half of the calls
     * do nothing; on the other half the stored "ratefirstnot" must already be 1, "firsttimerate"
     * below 1 and the launch flag unset. Each such call then stores "ratefirstnot" as 1, so the
     * first qualifying call only arms the dialog and a later one may show it.
     */
    public void showRateDialog() {
        RateAppDialog rateAppDialog = new RateAppDialog(this);
        Random random = new Random();
        // nextInt(2) returns 0 or 1, so this gives an even chance.
        int coinFlip = random.nextInt(2);

        if (coinFlip == 1) {
            rateAppDialog.prefs = PreferenceManager.getDefaultSharedPreferences(rateAppDialog.activity);
            // These two reads are not used below; the conditions read the same keys again.
            int firstTimeRate = rateAppDialog.prefs.getInt("firsttimerate", 0);
            int rateFirstNot = rateAppDialog.prefs.getInt("ratefirstnot", 0);

            if (rateAppDialog.prefs.getInt("ratefirstnot", 0) == 1) {
                if (rateAppDialog.prefs.getInt("firsttimerate", 0) < 1) {
                    if (!SplashScreenAct.launchedFlag) {
                        rateAppDialog.show();
                        // The static flag keeps the dialog from showing twice in the same process.
                        SplashScreenAct.launchedFlag = true;
                    }
                }
            }
            SharedPreferences.Editor editor = rateAppDialog.prefs.edit();
            editor.putInt("ratefirstnot", 1);
            // commit writes synchronously, so the flag is stored before the method returns.
            editor.commit();
        }
    }

    /**
     * Removes any pending tick before posting one, so only one loop runs; without this, repeated
     * play events would stack loops and update the bar several times per 100 ms.
     */
    public void startProgressUpdates() {
        try {
            this.progressHandler.removeCallbacks(this.progressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.progressHandler.postDelayed(this.progressRunnable, 100);
    }

    /** MyVideoView.PlayPauseListener: playback started, so the labels and bar follow it and the button fades out. */
    public void onVideoPlay() {
        this.progressPaused = false;
        startProgressUpdates();
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        fadeOut.setAnimationListener(new VideoFadeListener(this));
        // The listener object is handed this activity and runs when the fade ends.
        this.playPauseButton.startAnimation(fadeOut);
    }

    /** MyVideoView.PlayPauseListener: playback paused, so updates stop and the button fades back in. */
    public void onVideoPause() {
        // Cancels the pending tick directly instead of setting progressPaused, so the labels
        // freeze at the pause point.
        this.progressHandler.removeCallbacks(this.progressRunnable);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        // Fill-after keeps the button fully visible once the fade-in ends instead of snapping
        // back.
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new VideoAnimationListener(this));
        this.playPauseButton.startAnimation(fadeIn);
    }

    @SuppressLint({"WrongConstant"})
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Toast.makeText(this, "File Deleted Successfully.....", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Back first closes the house promo overlay if it is attached, and in that case the activity
     * stays open and no interstitial is shown.
     */
    public void onBackPressed() {
        AnalyticsLogger.logEvent(AppController.analytics, "Videoplay_onback", "Videoplay_onback");
        // indexOfChild returns -1 when the overlay is no longer in the container, so a back press
        // after the overlay was closed goes on to leave the screen.
        if (this.interAdView != null && this.interAdContainer.indexOfChild(this.interAdView) != -1) {
            this.interAdContainer.removeAllViews();
            // Clearing this static flag tells other code that the overlay is no longer on screen.
            APp_opn_new.isShowingAd = false;
        } else {
            // Finishes the image selection screen too, so going back does not return into the
            // finished creation flow.
            if (ImageSelectionAct.instance != null) {
                ImageSelectionAct.instance.finish();
            }
            // When the video was opened from the list, finishing returns to it; otherwise the
            // launcher screen is started so back does not land on the progress screen.
            if (VideoListAdapter.videoOpened) {
                finish();
            } else {
                startActivity(new Intent(this, LauncherAct.class));
                finish();
            }

            // Shown after finish, so the interstitial appears over whatever screen comes next.
            InterstitialAdManager.showInterstitial(VideoPlayAct.this, "Videoplay_onback");

        }
    }

    /**
     * Tapping either the button or the video itself toggles playback.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivPlayPause || id == R.id.videoView) {
            if (this.videoView.isPlaying()) {
                this.videoView.pause();
                if (this.audioManager == null) {
                    this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                }
                // Pausing gives up audio focus, so other apps may play meanwhile; the early return
                // skips the start branch below.
                this.audioManager.abandonAudioFocus(this.audioFocusListener);
                return;
            }
            // Focus is requested before start, but playback starts whether or not it was granted.
            requestAudioFocus();
            this.videoView.start();
            this.progressPaused = false;
        }
    }

    /**
     * Sets up the screen in a fixed order: views and listeners, screen height, native ad slot,
     * then the promo overlay or the rate dialog and interstitial.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_play);

        // Light status bar icons need API 23, so dark icons on a white bar are set only from M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            this.getWindow().getDecorView().setSystemUiVisibility(flags);
            this.getWindow().setStatusBarColor(Color.WHITE);
        }

        Random random = new Random(); //instance of random class
        // nextInt(max + 1) yields 0, 1 or 2, so the status text below is set on about one launch
        // in three.
        int draw = random.nextInt(max + 1);

        AppController appController = AppController.instance;
        if (draw == 2) {
            SplashScreenAct.statusText = "videoplay";
        }

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.videoView = (MyVideoView) findViewById(R.id.videoView);
        this.currentTimeView = (TextView) findViewById(R.id.tvDuration1);
        this.durationView = (TextView) findViewById(R.id.tvDuration);
        this.playPauseButton = (ImageView) findViewById(R.id.ivPlayPause);
        this.seekBar = (SeekBar) findViewById(R.id.sbVideo);
        this.deleteButton = (ImageView) findViewById(R.id.delete_video);
        this.homeButton = (ImageView) findViewById(R.id.home);

        this.shareMoreButton = (ImageView) findViewById(R.id.more_share);
        this.facebookButton = (ImageView) findViewById(R.id.facebook);
        this.instagramButton = (ImageView) findViewById(R.id.instagram);
        this.twitterButton = (ImageView) findViewById(R.id.twitter);

        // The flag is consumed (reset) when read, so only the launch right after ProgressAct shows
        // Home in place of Delete; later launches show Delete.
        if (ProgressAct.videoPlayLaunched) {
            ProgressAct.videoPlayLaunched = false;
            this.deleteButton.setVisibility(View.GONE);
            this.homeButton.setVisibility(View.VISIBLE);
        } else {
            this.deleteButton.setVisibility(View.VISIBLE);
            this.homeButton.setVisibility(View.GONE);
        }

        setSupportActionBar(this.toolbar);
        // The launching intent must carry the video path as EXTRA_TEXT; without it new File(null)
        // throws and the screen cannot open.
        this.videoPath = getIntent().getStringExtra("android.intent.extra.TEXT");
        this.videoFile = new File(this.videoPath);
        this.videoView.setVideoPath(this.videoPath);
        setSupportActionBar(this.toolbar);
        this.toolbar.setTitle(this.videoFile.getName());
        // The toolbar's navigation icon is handled by a separate listener object given this
        // activity.
        this.toolbar.setNavigationOnClickListener(new VideoPlayBackClick(this));

        this.twitterButton.setOnClickListener(new VideoPlayWhatsappShare(this));
        this.instagramButton.setOnClickListener(new ShareInstagramListener(this));
        this.facebookButton.setOnClickListener(new ShareFacebookListener(this));
        this.shareMoreButton.setOnClickListener(new ShareVideoListener(this));
        this.deleteButton.setOnClickListener(new DeleteVideoListener(this));

        // The video view reports play and pause back to onVideoPlay and onVideoPause.
        this.videoView.setOnPlayPauseListner(this);
        this.videoView.setOnPreparedListener(new VideoPreparedListener(this));
        this.videoView.setOnClickListener(this);
        this.playPauseButton.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.videoView.setOnCompletionListener(new VideoCompletionListener(this));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Stored in a static so the native ad code, here and in loadBigNativeAd, can size media to
        // a fifth of the screen; it must be set before those run.
        SplashScreenAct.screenHeight = displayMetrics.heightPixels;

        this.spacer = (Space) findViewById(R.id.space);

        // The spacer takes the same one-fifth height as the ad media, e.g. 2000 px gives 400 px.
        int height = SplashScreenAct.screenHeight / 5;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        ViewGroup.LayoutParams params = spacer.getLayoutParams();
        params.height = height;
        params.width = width;
        spacer.setLayoutParams(params);

        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);

        // The house native card needs a non-empty promo list and the "B" flag set to "yes".
        if (online_get_adid.moreapp_list != null) {
            if (online_get_adid.moreapp_list.size() > 0) {
                if (BannerAdManager.adFlagB.equals("yes")) {

                    View adView = getLayoutInflater().inflate(R.layout.google_native_clone, null);
                    ImageView appImage = (ImageView) adView.findViewById(R.id.ad_app_icon);
                    TextView titleView = (TextView) adView.findViewById(R.id.ad_headline);
                    TextView descriptionView = (TextView) adView.findViewById(R.id.ad_body);
                    LinearLayout adLayout = (LinearLayout) adView.findViewById(R.id.view_ad);
                    Button btnInstall = (Button) adView.findViewById(R.id.ad_call_to_action);

                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(adView);

                    // Rotates through the list by pre-incrementing and wrapping. With 3 apps and
                    // adState 2: it becomes 3, equals the size, resets to 0, so app 0 is shown.
                    // Starting from 0 the first card shows app 1.
                    BannerAdManager.adState++;
                    if (online_get_adid.moreapp_list.size() == BannerAdManager.adState) {
                        BannerAdManager.adState = 0;
                    }
                    int adPosition = BannerAdManager.adState;
                    Glide.with(this).load(online_get_adid.moreapp_list.get(adPosition).getAppIcon()).into(appImage);
                    titleView.setText(online_get_adid.moreapp_list.get(adPosition).getAppName());
                    descriptionView.setText(online_get_adid.moreapp_list.get(adPosition).getAppDescription());
                    btnInstall.setText("Install");

                    //For Add Native Media Files
                    ImageView mediaView = (ImageView) adView.findViewById(R.id.ad_media);
                    ViewGroup.LayoutParams mediaParams = mediaView.getLayoutParams();
                    mediaParams.height = SplashScreenAct.screenHeight / 5;
                    mediaParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mediaView.setLayoutParams(mediaParams);
                    Glide.with(this).load(online_get_adid.moreapp_list.get(adPosition).getAppBanner()).into(mediaView);

                    // Button, header and media each get a listener carrying the same list index,
                    // so any of them acts on the app shown.
                    btnInstall.setOnClickListener(new VideoPlayMoreAppNativeButtonClick(this, adPosition));
                    adLayout.setOnClickListener(new VideoPlayMoreAppNativeHeaderClick(this, adPosition));
                    mediaView.setOnClickListener(new VideoPlayMoreAppNativeMediaClick(VideoPlayAct.this, adPosition));

                    AnalyticsLogger.logEvent(AppController.analytics, "moreapp_Native_show",
                            "moreapp_Native_show");

                }
            }
        }

        // The Google native ad is requested only when the "F" flag is "no" and a network is
        // present; if it loads it replaces the house card.
        if (BannerAdManager.adFlagF.equals("no")) {
            if (BannerAdManager.isNetworkAvailable(this)) {
                loadBigNativeAd(BannerAdManager.nativeAdUnitId);
            }
        }

        // Home closes the creation flow and opens the launcher, unlike back, which may return to
        // the video list.
        this.homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ImageSelectionAct.instance != null) {
                    ImageSelectionAct.instance.finish();
                }
                Intent intent = new Intent(VideoPlayAct.this, LauncherAct.class);
                startActivity(intent);
                finish();
            }
        });

        AppController.analytics.logEvent("Videoplay_oncreate"
                , new Bundle());
        YandexMetrica.reportEvent("Videoplay_oncreate");

        interAdContainer = (FrameLayout) findViewById(R.id.frame_inter);

        // The full-screen promo overlay needs a non-empty list and the "E" flag set to "yes"; in
        // every other case the rate dialog (for videos not opened from the list) and an
        // interstitial are shown instead.
        if (online_get_adid.moreapp_list != null) {
            if (online_get_adid.moreapp_list.size() > 0) {
                if (BannerAdManager.adFlagE.equals("yes")) {
                    // Marks an ad as on screen while the overlay is attached; onBackPressed clears
                    // it.
                    APp_opn_new.isShowingAd = true;
                    interAdView = getLayoutInflater().inflate(R.layout.inter_ad_view_clone, null);

                    ImageView appIcon = interAdView.findViewById(R.id.appinstall_app_icon);
                    ImageView appImage = interAdView.findViewById(R.id.screen_shot);
                    ImageView closeBtn = interAdView.findViewById(R.id.close_btn);
                    ImageView googlePlay = interAdView.findViewById(R.id.google_playbtn);

                    TextView headline = interAdView.findViewById(R.id.appinstall_headline1);
                    TextView install = interAdView.findViewById(R.id.install_btn);

                    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    AnimationSet animation = new AnimationSet(false);
                    animation.addAnimation(fadeIn);
                    // A 50 ms fade makes the overlay appear almost at once.
                    animation.setDuration(50);
                    interAdContainer.startAnimation(animation);
                    interAdContainer.removeAllViews();
                    interAdContainer.addView(interAdView);

                    // Wraps before use and increments after, unlike the native rotation. With 3
                    // apps and retryCount 3 it resets to 0, app 0 is shown and the counter becomes
                    // 1.
                    if (online_get_adid.moreapp_list.size() == BannerAdManager.retryCount) {
                        BannerAdManager.retryCount = 0;
                    }
                    int adPosition = BannerAdManager.retryCount;
                    BannerAdManager.retryCount += 1;
                    Glide.with(this).load(online_get_adid.moreapp_list.get(adPosition).getAppIcon()).into(appIcon);
                    Glide.with(this).load(online_get_adid.moreapp_list.get(adPosition).getAppScreenshot()).into(appImage);
                    headline.setText(online_get_adid.moreapp_list.get(adPosition).getAppName());

                    // The close button fades the overlay out through a listener given this
                    // activity.
                    closeBtn.setOnClickListener(new VideoFadeOutListener(this));
                    appImage.setOnClickListener(new VideoMoreAppInterListener(this, adPosition));
                    appIcon.setOnClickListener(new VideoPlayMoreAppInterIconListener(this, adPosition));
                    googlePlay.setOnClickListener(new VideoPlayMoreAppInterPlayStoreListener(this, adPosition));

                    AnalyticsLogger.logEvent(AppController.analytics, "Videoplay_moreapp_Inter_ad_show", "Videoplay_moreapp_Inter_ad_show");

                } else {
                    // Videos opened from the list skip the rate dialog, but still get the
                    // interstitial.
                    if (!VideoListAdapter.videoOpened) {
                        showRateDialog();
                    }
                    InterstitialAdManager.showInterstitial(VideoPlayAct.this, "Videoplay_oncreate");
                }
            } else {
                if (!VideoListAdapter.videoOpened) {
                    showRateDialog();
                }
                InterstitialAdManager.showInterstitial(VideoPlayAct.this, "Videoplay_oncreate");
            }
        } else {
            if (!VideoListAdapter.videoOpened) {
                showRateDialog();
            }
            InterstitialAdManager.showInterstitial(VideoPlayAct.this, "Videoplay_oncreate");
        }
    }


    @Override
    public void onDestroy() {
        // Stops the player and cancels the pending tick so the loop does not run against a
        // destroyed view.
        if (this.videoView != null) {
            this.videoView.stopPlayback();
            this.progressHandler.removeCallbacks(this.progressRunnable);
        }
        super.onDestroy();

        AnalyticsLogger.logEvent(AppController.analytics, "Videoplay_onDestroy",
                "Videoplay_onDestroy");
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item takes the same path as a hardware back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here stops playback when the screen leaves the foreground, before onStop stops
        // it fully.
        this.videoView.pause();

        AnalyticsLogger.logEvent(AppController.analytics, "Videoplay_onPause",
                "Videoplay_onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops the loop while the user drags, so ticks do not pull the thumb back to the playing
     * position.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.progressHandler.removeCallbacks(this.progressRunnable);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.progressHandler.removeCallbacks(this.progressRunnable);
        // The bar's progress is the position in milliseconds (its max is the duration).
        this.currentPosition = seekBar.getProgress();
        // Seeks to the dropped position, which is in milliseconds.
        this.videoView.seekTo(seekBar.getProgress());
        // The loop is restarted only if playback goes on; a paused video keeps the new position
        // with no ticks.
        if (this.videoView.isPlaying()) {
            startProgressUpdates();
        }
    }

    /**
     * Position changes are applied only when the drag ends, in onStopTrackingTouch.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.videoView != null) {
            // Playback is stopped, not just paused. The view keeps the path and opens it again
            // when its surface is made on return. Audio focus is given up here, and the prepared
            // listener asks for it again.
            this.videoView.stopPlayback();
        }
        // Null when focus was never requested or released in this instance, in which case there is
        // nothing to give up.
        if (this.audioManager != null) {
            this.audioManager.abandonAudioFocus(this.audioFocusListener);
        }

        AnalyticsLogger.logEvent(AppController.analytics, "Videoplay_onStop",
                "Videoplay_onStop");

    }
}
