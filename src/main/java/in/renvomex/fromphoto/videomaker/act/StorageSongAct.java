/*
 * Builds a searchable list of MP3 files from MediaStore on a background task, then uses a dialog
 * to preview a song and cut a range of it through MediaReader, WaveformView and AudioCopyThread.
 * showAudioCutDialog stores the dialog's views in activity fields. togglePlayback,
 * afChangeListener and ProgressHandler all read those fields and the static mediaPlayer, so the
 * dialog must exist before any playback control runs. ProgressHandler runs a polling loop that
 * moves the slice bar's playback marker and pauses the player at the slice's right edge. onCreate
 * also fills a banner slot with a rotating more-app card or an AdMob banner, and it reports
 * analytics events.
 */
package in.renvomex.fromphoto.videomaker.act;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.yandex.metrica.YandexMetrica;

import common.analytics.AnalyticsLogger;

import app.ads.InterstitialAdManager;
import app.ads.BannerAdManager;
import app.listener2.AudioCopyThread;
import app.listener2.StorageSongAlwaysAccept;
import app.listener2.StorageSongItemClick;
import app.listener2.StorageSongMoreAppBannerClick;
import app.listener2.StorageSongMoreAppBannerButtonClick;
import app.media.MediaReader;
import app.media.Placeholder;
import app.util.AppStorage;

import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.Cutter.AudioSliceSeekBar;
import in.renvomex.fromphoto.videomaker.Cutter.WaveformView;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.app_data.MusicData.AllData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists device MP3s, previews a chosen one in a dialog between the slice bar's edges, and on
 * confirm copies that range into AppStorage.audioDir. returnAudioResult hands a file back to the
 * calling activity.
 */
public class StorageSongAct extends AppCompatActivity implements WaveformView.WaveformListener {

    /**
     * Filled by LoadMusicTask and never narrowed itself; search builds filtered copies from it, so
     * clearing a query shows the full list again.
     */
    public ArrayList<AllData> SongList;
    public StorageSongAdapter songAdapter;
    public RecyclerView SongListView;

    /**
     * "record" remains when no song is found; otherwise LoadMusicTask sets it to the first song's
     * path, and the confirm button later overwrites it with selectedPath.
     */
    public String currentAudioPath = "record";
    public String selectedPath;
    public String fileExtension;
    public LinearLayout bannerContainer;
    public AdView adView;
    public Toolbar toolbar;
    public MediaReader soundFile;

    public File selectedFile;
    /**
     * Static, so one player is shared by every instance; each place that releases it also sets it
     * to null, and every user null-checks it first.
     */
    public static MediaPlayer mediaPlayer = null;
    public int adClickRange = 3;
    /**
     * Set once the first banner load fails, so the alternate ad unit is tried at most once per
     * activity instance.
     */
    public boolean fallbackAdUsed = false;
    public Dialog audioDialog;
    public ImageView playPauseButton;
    public SeekBar seekBar;
    public TextView totalDurationView;
    public TextView currentDurationView;
    public AudioSliceSeekBar sliceSeekBar;
    public WaveformView waveformView;
    /**
     * Parsed with Integer.parseInt when a cut is confirmed; endTime stays null until it is
     * assigned elsewhere.
     */
    public String startTime = "00";
    public String endTime;
    public Handler playbackHandler;

    public StorageSongAct() {
        // Shows the position as m:ss and moves the seek bar; the handler is not stored
        new Handler() {

            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // message.what carries the position in milliseconds. 75000 gives 75 s, shown as
                // "1:15", and 65000 shows as "1:05".
                int seconds = message.what / 1000;
                int minutes = seconds / 60;
                int secs = seconds % 60;
                String prefix = minutes + ":";
                currentDurationView.setText((secs < 10 ? prefix + "0" : prefix) + secs);
                seekBar.setProgress(message.what);
            }
        };
    }

    /**
     * Builds a new AdView on each call and keeps it in adView; the container only receives it in
     * onAdLoaded, so the container keeps its current content until a banner actually loads.
     */
    public void loadBannerAd(Context context, final String adUnitId, final LinearLayout container) {
        this.adView = new AdView(context);

        this.adView.setAdUnitId(adUnitId);
        Bundle bundle = new Bundle();
        bundle.putString("max_ad_content_rating", "PG");

        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        this.adView.setAdSize(AdSize.BANNER);
        this.adView.loadAd(adRequest);
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AnalyticsLogger.logEvent(AppController.analytics, "Banner_onAdClicked", "Banner_onAdClicked");
                // A click reloads the secondary unit into the same container, replacing adView,
                // and that new view's own listener adds it once loaded.
                StorageSongAct.this.loadBannerAd(context, BannerAdManager.secondaryBannerAdUnitId, container);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AnalyticsLogger.logEvent(AppController.analytics, "Banner_onAdFailedToLoad", "Banner_onAdFailedToLoad");
                // Without this flag, a failing alternate unit would land here again and retry
                // without end.
                if (!StorageSongAct.this.fallbackAdUsed) {
                    StorageSongAct.this.fallbackAdUsed = true;
                    StorageSongAct.this.loadBannerAd(context, BannerAdManager.secondaryBannerAdUnitIdAlt, container);
                }
            }

            @Override
            public void onAdLoaded() {
                AnalyticsLogger.logEvent(AppController.analytics, "Banner_onAdLoaded", "Banner_onAdLoaded");
                // removeAllViews also drops the more-app card that onCreate may have placed in
                // this container.
                container.removeAllViews();
                container.addView(StorageSongAct.this.adView);
            }
        });
    }

    public void openUrl(Context context, String url) {
        try {
            // When no activity handles the Uri, the exception is only printed and the user sees
            // nothing.
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (ActivityNotFoundException activityNotFoundException) {
            activityNotFoundException.printStackTrace();
        }
    }

    /**
     * Registers the file in MediaStore as an MP3 music entry and returns its Uri with RESULT_OK.
     * The duration is written both in the entry and on AllData.
     * selectedMusic is set before finish, so it is in place when this activity closes.
     */
    public void returnAudioResult(String audioPath, File file, int duration) {
        String path = file.getPath();
        String name = file.getName();
        ContentValues contentValues = new ContentValues();
        // _data takes audioPath while the title comes from file; the two are not compared, so they
        // can name different files.
        contentValues.put("_data", audioPath);
        contentValues.put("title", file.getName());
        contentValues.put("duration", Long.valueOf((long) duration));
        contentValues.put("mime_type", "audio/mpeg");
        // getText returns a CharSequence, so it is cast to String for ContentValues.
        contentValues.put("artist", (String) getResources().getText(R.string.artist_name));
        contentValues.put("is_music", Boolean.valueOf(true));
        AllData music = new AllData();
        music.audioUrl = audioPath;
        music.duration = (long) duration;
        AppController.instance.selectedMusic = music;
        // getContentUriForPath picks the internal or external audio table from the path. The Uri
        // returned by insert, which can be null, becomes the result data.
        // Android 10+ refuses _data outside the shared media folders; the result then carries no Uri.
        Uri uri = null;
        try {
            uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(audioPath), contentValues);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }

    /**
     * Any focus change, gain or loss alike, pauses a playing preview and shows the play icon;
     * playback does not restart by itself.
     */
    public final AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playPauseButton.setImageResource(R.drawable.play);
            }
        }
    };

    public AudioManager audioManager;

    /**
     * Does nothing while mediaPlayer is null. Starting always seeks to the slice bar's left edge,
     * so a preview paused at 12 s with the left edge at 5 s plays again from 5 s.
     */
    public void togglePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playPauseButton.setImageResource(R.drawable.play);
                sliceSeekBar.setSliceBlocked(false);
                sliceSeekBar.clearPlaybackPosition();
            } else {
                if (audioManager == null) {
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                }
                audioManager.requestAudioFocus(this.afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                mediaPlayer.seekTo(sliceSeekBar.getLeftProgress());
                mediaPlayer.start();
                playPauseButton.setImageResource(R.drawable.pause);
                sliceSeekBar.setPlaybackPosition(sliceSeekBar.getLeftProgress());
                // updateScheduled stops a second message from being queued while one is pending,
                // so only one polling loop runs.
                ProgressHandler progressHandler = this.progressUpdater;
                if (!progressHandler.updateScheduled) {
                    progressHandler.updateScheduled = true;
                    progressHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    public Placeholder utilHelper = new Placeholder();

    /**
     * Binds the dialog's views into activity fields that togglePlayback and ProgressHandler read,
     * so those fields always point at the latest dialog. The path argument only names the song and
     * guards the player release; the cut itself reads selectedPath.
     */
    public void showAudioCutDialog(Context context, final String path) {
        this.audioDialog = new Dialog(context);
        // FEATURE_NO_TITLE has to be requested before setContentView.
        this.audioDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the yes and no buttons close it, and both release the player.
        this.audioDialog.setCancelable(false);
        this.audioDialog.setContentView(R.layout.audio_play);
        final File file = new File(path);
        TextView songName = (TextView) this.audioDialog.findViewById(R.id.song_name);
        TextView yesButton = (TextView) this.audioDialog.findViewById(R.id.yes);
        TextView noButton = (TextView) this.audioDialog.findViewById(R.id.no);
        this.playPauseButton = (ImageView) this.audioDialog.findViewById(R.id.play_pause);
        this.seekBar = (SeekBar) this.audioDialog.findViewById(R.id.audio_seek);
        this.totalDurationView = (TextView) this.audioDialog.findViewById(R.id.total_dur);
        this.currentDurationView = (TextView) this.audioDialog.findViewById(R.id.current_dur);
        this.sliceSeekBar = (AudioSliceSeekBar) this.audioDialog.findViewById(R.id.seekbar_music);
        this.waveformView = (WaveformView) this.audioDialog.findViewById(R.id.waveform);
        this.waveformView.setListener(this);
        this.playbackHandler = new Handler();
        songName.setText(file.getName());
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StorageSongAct.this.togglePlayback();
            }
        });
        // Starts the preview at once when mediaPlayer is already set; with it null, this call does
        // nothing.
        togglePlayback();
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is released before the cut, so the preview is no longer running while
                // MediaReader and the copy thread work.
                StorageSongAct.this.audioDialog.cancel();
                if (path != null && StorageSongAct.mediaPlayer != null) {
                    StorageSongAct.mediaPlayer.pause();
                    StorageSongAct.mediaPlayer.release();
                    StorageSongAct.mediaPlayer = null;
                }
                StorageSongAlwaysAccept checkSoundfile = new StorageSongAlwaysAccept(StorageSongAct.this);
                StorageSongAct.this.currentAudioPath = StorageSongAct.this.selectedPath;
                StorageSongAct.this.selectedFile = new File(StorageSongAct.this.currentAudioPath);
                try {
                    // On IOException nothing is cut, so an earlier song's soundFile and offsets are
                    // never used. The waveform is updated only when a reader exists.
                    StorageSongAct.this.soundFile = MediaReader.open(StorageSongAct.this.selectedFile.getAbsolutePath(), checkSoundfile);
                } catch (IOException e) {
                    e.printStackTrace();
                    StorageSongAct.this.showError(e, R.string.song_open_error);
                    return;
                }
                if (StorageSongAct.this.soundFile != null) {
                    StorageSongAct.this.waveformView.setSoundFile(StorageSongAct.this.soundFile);
                }
                // 46 is the '.' character, so for /music/song.mp3 fileExtension becomes ".mp3"; a
                // path with no dot gives index -1, and substring throws.
                StorageSongAct.this.fileExtension = StorageSongAct.this.currentAudioPath.substring(StorageSongAct.this.currentAudioPath.lastIndexOf(46), StorageSongAct.this.currentAudioPath.length());
                AppStorage.audioDir.mkdirs();
                // The output name is fixed as "audio" plus the extension, so each cut replaces the
                // previous one that has the same extension.
                File outputFile = new File(AppStorage.audioDir, "audio" + StorageSongAct.this.fileExtension);
                if (outputFile.exists()) {
                    AppStorage.deleteFile(outputFile);
                }
                outputFile.getAbsolutePath();
                String uniqueFilename = outputFile.getAbsolutePath();
                if (uniqueFilename == null) {
                    StorageSongAct.this.showError(new Exception(), R.string.no_unique_filename);
                    return;
                }
                // startTime and endTime must both hold integer strings here, because
                // Integer.parseInt throws NumberFormatException on null or on text such as "1.5".
                // With startTime "00" and endTime "30", duration is 30.
                int duration = Integer.parseInt(StorageSongAct.this.endTime) - Integer.parseInt(StorageSongAct.this.startTime);
                // Each time string passes through msToPixels, pixelsToSeconds and secondsToFrames,
                // which turns the slice edges into frame offsets of soundFile; the local startTime
                // and endTime doubles shadow the string fields.
                int startPixels = StorageSongAct.this.waveformView.msToPixels(Integer.parseInt(StorageSongAct.this.startTime));
                int endPixels = StorageSongAct.this.waveformView.msToPixels(Integer.parseInt(StorageSongAct.this.endTime));
                double startTime = StorageSongAct.this.waveformView.pixelsToSeconds(startPixels);
                double endTime = StorageSongAct.this.waveformView.pixelsToSeconds(endPixels);
                // These offsets and duration, not the times above, are what AudioCopyThread
                // receives.
                int startOffset = StorageSongAct.this.waveformView.secondsToFrames(startTime);
                int endOffset = StorageSongAct.this.waveformView.secondsToFrames(endTime);
                // The copy runs on its own thread, and this click handler returns as soon as the
                // thread starts.
                new AudioCopyThread(StorageSongAct.this, uniqueFilename, startOffset, endOffset, duration).start();
                return;
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { if (mediaPlayer != null) {
                mediaPlayer.stop(); mediaPlayer.release(); mediaPlayer = null;}
                audioDialog.cancel();

            }
        });
        this.audioDialog.show();
    }


    /**
     * Created along with the activity, so this handler uses the main thread's looper.
     */
    public StorageSongAct.ProgressHandler progressUpdater = new StorageSongAct.ProgressHandler();

    /**
     * Polls the player every 50 ms while it plays. Each message clears updateScheduled, and
     * ProgressRunnable sets it again before it sends the next message.
     */
    public class ProgressHandler extends Handler {
        public Runnable updateRunnable;
        public boolean updateScheduled;

        /**
         * Posted with a delay by handleMessage; it sends a message only if none is pending, which
         * keeps a single loop going.
         */
        public class ProgressRunnable implements Runnable {

            @Override
            public void run() {
                StorageSongAct.ProgressHandler progressHandler = StorageSongAct.this.progressUpdater;
                if (!progressHandler.updateScheduled) {
                    progressHandler.updateScheduled = true;
                    progressHandler.sendEmptyMessage(0);
                }
            }
        }

        public ProgressHandler() {
            this.updateScheduled = false;
            this.updateRunnable = new ProgressRunnable();
        }

        @Override
        public void handleMessage(Message message) {
            this.updateScheduled = false;
            // When mediaPlayer is null nothing is posted, so releasing the player also ends the
            // loop.
            if (mediaPlayer != null) {
                sliceSeekBar.setPlaybackPosition(mediaPlayer.getCurrentPosition());
                // The loop ends when playback has stopped some other way or the position reaches
                // the slice's right edge. With the right edge at 30000 ms, a poll at 30020 ms
                // pauses the player. Ending also unblocks the slice bar and clears its marker.
                if (!mediaPlayer.isPlaying() || mediaPlayer.getCurrentPosition() >= StorageSongAct.this.sliceSeekBar.getRightProgress()) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        if (StorageSongAct.this.audioManager == null) {
                            StorageSongAct.this.audioManager = (AudioManager) StorageSongAct.this.getSystemService(Context.AUDIO_SERVICE);
                        }
                        // Audio focus is given back here whenever this loop pauses the player at
                        // the slice edge.
                        StorageSongAct.this.audioManager.abandonAudioFocus(StorageSongAct.this.afChangeListener);
                        try {
                            StorageSongAct.this.playPauseButton.setImageResource(R.drawable.play);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    StorageSongAct.this.sliceSeekBar.setSliceBlocked(false);
                    StorageSongAct.this.sliceSeekBar.clearPlaybackPosition();
                    return;
                }
                postDelayed(this.updateRunnable, 50);
            }
        }
    }

    /**
     * Formats milliseconds as [h:]m:ss. With padMinutes true, 65000 gives "01:05"; with padMinutes
     * false it gives "1:05". 3725000 gives "1:2:05", because the hours branch takes minutes mod 60,
     * never pads them and ignores padMinutes.
     */
    public static String formatTime(int millis, boolean padMinutes) {
        int hours = millis / 3600000;
        int minutes = millis / 60000;
        // seconds is what remains after whole minutes: 65000 gives minutes 1 and seconds (65000 −
        // 60000) / 1000 = 5.
        int seconds = (millis - ((minutes * 60) * 1000)) / 1000;
        String text = "";
        if (hours == 0) {
            // Below one hour, minutes is at most 59, so minutes % 60 equals minutes; padMinutes
            // only has an effect in this branch.
            StringBuilder sb = new StringBuilder(padMinutes ? minutes < 10 ? "0" : text : text);
            sb.append(minutes % 60);
            sb.append(":");
            text = sb.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(hours);
            sb.append(":");
            sb.append(minutes % 60);
            sb.append(":");
            text = sb.toString();
        }
        if (seconds < 10) {
            StringBuilder sb = new StringBuilder(text);
            sb.append("0");
            sb.append(seconds);
            text = sb.toString();
        } else {
            StringBuilder sb = new StringBuilder(text);
            sb.append(seconds);
            text = sb.toString();
        }
        return text;
    }

    /**
     * Runs the MediaStore query off the main thread behind a progress dialog, then builds the
     * adapter on the main thread once the list exists.
     */
    public class LoadMusicTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;

        public LoadMusicTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(StorageSongAct.this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog.setProgressDrawable(getDrawable(R.drawable.progress));
            }

            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Loading music...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SongList = getMusicList();

            try {

                // With an empty list, get(0) throws IndexOutOfBoundsException; it is caught below,
                // so currentAudioPath keeps its value.
                AllData firstSong = SongList.get(0);
                currentAudioPath = firstSong.audioUrl;

            } catch (Exception Songnotfound) {
                // No songs found; the default path stays
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void value) {
            super.onPostExecute(value);
            // The adapter holds SongList itself, and search later replaces its musicList with
            // filtered copies.
            songAdapter = new StorageSongAdapter(SongList, StorageSongAct.this);
            SongListView.setLayoutManager(new LinearLayoutManager(StorageSongAct.this, RecyclerView.VERTICAL, false));
            SongListView.setHasFixedSize(true);
            SongListView.setAdapter(songAdapter);
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity before the events are logged and the
        // interstitial is requested.
        super.onBackPressed();
        AppController.analytics.logEvent("storagesong_onback", new Bundle());
        YandexMetrica.reportEvent("storagesong_onback");
        InterstitialAdManager.showInterstitial(this, "storagesong_onback");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.frag_storage_song_fragment);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status bar icons on a white status bar
            int flags = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }

        SongListView = findViewById(R.id.rvMusicList);
        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Loads the song list asynchronously; the list view stays empty until onPostExecute sets
        // the adapter.
        new LoadMusicTask().execute(new Void[0]);

        this.bannerContainer = findViewById(R.id.ll_banner);
        TextView bannerText = (TextView) findViewById(R.id.banner_txt);

        // The more-app card appears only when the remote list has entries and adFlagD is "yes".
        if (online_get_adid.moreapp_list != null && online_get_adid.moreapp_list.size() > 0 && BannerAdManager.adFlagD.equals("yes")) {

            View bannerView = getLayoutInflater().inflate(R.layout.banner_clone, null);
            ImageView imageView = (ImageView) bannerView.findViewById(R.id.app_icon);
            TextView appTitle = (TextView) bannerView.findViewById(R.id.app_title);
            TextView appDes = (TextView) bannerView.findViewById(R.id.app_des);
            Button button = (Button) bannerView.findViewById(R.id.button_action);
            this.bannerContainer.removeAllViews();
            this.bannerContainer.addView(bannerView);
            // Advances a shared rotation index and wraps it at the list size. With 3 apps, adState
            // 2 becomes 3 and is reset to 0, so each visit shows the next app.
            BannerAdManager.adState = BannerAdManager.adState + 1;
            if (online_get_adid.moreapp_list.size() == BannerAdManager.adState) {
                BannerAdManager.adState = 0;
            }
            int adPosition = BannerAdManager.adState;
            Glide.with(this).load(online_get_adid.moreapp_list.get(adPosition).getAppIcon()).into(imageView);
            appTitle.setText(online_get_adid.moreapp_list.get(adPosition).getAppName());
            appDes.setText(online_get_adid.moreapp_list.get(adPosition).getAppDescription());
            button.setText("download");
            bannerView.setOnClickListener(new StorageSongMoreAppBannerClick(this, adPosition));
            button.setOnClickListener(new StorageSongMoreAppBannerButtonClick(this, adPosition));
            AnalyticsLogger.logEvent(AppController.analytics, "moreapp_Banner_show", "moreapp_Banner_show");
        }
        // An AdMob banner is requested only when adFlagH is "no" and a network is available; once
        // loaded, it replaces the card in the same container.
        if (BannerAdManager.adFlagH.equals("no")) {
            if (BannerAdManager.isNetworkAvailable(this)) {
                loadBannerAd(this, BannerAdManager.secondaryBannerAdUnitId, this.bannerContainer);
            }
        }
        AppController.analytics.logEvent("storagesong_oncreate", new Bundle());
        YandexMetrica.reportEvent("storagesong_oncreate");
        InterstitialAdManager.showInterstitial(this, "music_oncreate");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow behaves exactly like the back button, including its analytics
            // and interstitial.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the activity releases the player and closes the dialog only when both exist; a
        // player with no dialog is left as it is.
        if (this.mediaPlayer != null && this.audioDialog != null) {
            this.mediaPlayer.pause();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.audioDialog.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The waveform callbacks do nothing; the activity implements them only so showAudioCutDialog
     * can register itself with setListener.
     */
    @Override
    public void onWaveformTouchStart(float x) {
    }

    @Override
    public void onWaveformTouchEnd() {
    }

    @Override
    public void onWaveformDraw() {
    }

    @Override
    public void onWaveformTouchMove(float x) {
    }

    @Override
    public void onWaveformFling(float velocityX) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.seach_view, menu);
        MenuItem findItem = menu.findItem(R.id.action_search);
        Context themedContext = getSupportActionBar().getThemedContext();
        SearchView searchView = new SearchView(themedContext);
        // 9 combines SHOW_AS_ACTION_IF_ROOM and SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW, so the search
        // box collapses back into the toolbar icon.
        findItem.setShowAsAction(9);
        findItem.setActionView(searchView);
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Matching is a case-insensitive substring test on title, so the query "song"
                // matches a title "My Song".
                ArrayList<AllData> matches = new ArrayList<>();
                for (AllData song : StorageSongAct.this.SongList) {
                    if (song.title.toLowerCase().contains(query.toLowerCase())) {
                        matches.add(song);
                    }
                    // The adapter receives the growing matches list and is refreshed inside the
                    // loop, once per song; when SongList is empty, the adapter is not touched.
                    StorageSongAdapter adapter = songAdapter;
                    adapter.musicList = matches;
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The exception argument is not used; only the string resource is shown, as a long toast.
     */
    public final void showError(Exception e, int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }

    /**
     * Binds song titles to rows. musicList may be the full SongList or a search result, and row
     * positions refer to whichever list is current.
     */
    public class StorageSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public StorageSongAct activity = StorageSongAct.this;
        public SparseBooleanArray selectedItems = new SparseBooleanArray();
        public ArrayList<AllData> musicList;
        public Context context;

        public class MusicViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;

            public MusicViewHolder(View view) {
                super(view);
                this.titleView = (TextView) view.findViewById(R.id.radioMusicName);
            }
        }

        public StorageSongAdapter(ArrayList<AllData> songs, Context context) {
            this.musicList = songs;
            this.context = context;
            // Marks position 0 in selectedItems when the adapter is built.
            this.selectedItems.put(0, true);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.music_list_items, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
            musicViewHolder.titleView.setText(this.musicList.get(position).title);
            // The click listener receives this adapter and the position, which indexes the
            // current, possibly filtered, musicList.
            musicViewHolder.titleView.setOnClickListener(new StorageSongItemClick(this, position));
        }

        @Override
        public int getItemCount() {
            return this.musicList.size();
        }
    }

    /**
     * Queries external audio marked as music, sorted by title. It keeps a row only if its _data
     * path ends in ".mp3", its duration is positive and the file on disk is not empty.
     */
    private ArrayList<AllData> getMusicList() {
        ArrayList<AllData> songs = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "_data", "_display_name", "duration"}, "is_music != 0", (String[]) null, "title ASC");
        int idColumn = cursor.getColumnIndex("_id");
        int titleColumn = cursor.getColumnIndex("title");
        int nameColumn = cursor.getColumnIndex("_display_name");
        int dataColumn = cursor.getColumnIndex("_data");
        int durationColumn = cursor.getColumnIndex("duration");
        while (cursor.moveToNext()) {
            String path = cursor.getString(dataColumn);
            // endsWith is case-sensitive, so a path ending in ".MP3" is skipped, and so is an
            // empty or null path.
            if (!TextUtils.isEmpty(path) ? path.endsWith(".mp3") : false) {
                new File(path).length();
                new File(path).getPath();
                cursor.getLong(durationColumn);
                if (cursor.getLong(durationColumn) > 0 && new File(path).length() > 0) {
                    new File(path).length();
                    cursor.getLong(durationColumn);
                    AllData music = new AllData();
                    music.audioUrl = path;
                    music.duration = cursor.getLong(durationColumn);
                    // title comes from _display_name rather than the title column, and this text
                    // is what the list shows and what search matches.
                    music.title = cursor.getString(nameColumn);
                    songs.add(music);
                }
            }
        }
        // The returned list holds only values copied out of the rows, so it remains usable after
        // the cursor is closed.
        cursor.close();
        return songs;
    }


}
