/*
 * Lists the .mp3 songs in tempMoviemaker/Default Song and lets the user hear and cut one in a
 * dialog. onCreateView starts LoadSongsTask, which reads each file's duration in the background
 * and binds the kept ones to MusicListAdapter. It also installs a static Handler whose what == 1
 * message carries a path; that message builds the trim dialog, wires CutClickListener,
 * PlayPauseListener and DismissListener, and creates the shared static MediaPlayer. togglePlayback
 * plays from the slice's left handle, and PlaybackHandler polls the player until it passes the
 * right one. createTempAudioPath and showError serve the cut, and finishWithAudio records the
 * chosen audio and closes the activity.
 */
package app.audio;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaReader;
import app.media.Placeholder;
import app.util.AppStorage;
import in.renvomex.fromphoto.videomaker.Cutter.AudioSliceSeekBar;
import in.renvomex.fromphoto.videomaker.Cutter.WaveformView;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.act.ImageEditAct;
import in.renvomex.fromphoto.videomaker.act.PreviewAct;
import in.renvomex.fromphoto.videomaker.app_data.MusicData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DefaultSongPickerFragment extends Fragment implements WaveformView.WaveformListener {

    public ArrayList<MusicData.AllData> songList;
    public File selectedAudioFile;
    public MusicListAdapter musicListAdapter;
    public RecyclerView songListView;
    public WaveformView waveformView;
    public String defaultSongDir;
    /**
     * Resolved once, when the class loads, from AppStorage.appDir.
     */
    public static File tempMovieDir = new File(AppStorage.appDir.toString(), "tempMoviemaker");
    public static final File TEMP_DIRECTORY_AUDIO = new File(tempMovieDir, "temp_audio");
    public String selectedAudioPath;
    public MediaReader soundFile;
    public AudioSliceSeekBar sliceSeekBar;
    /**
     * Milliseconds as decimal strings, parsed by CutClickListener; "00" parses to 0, and endTime
     * stays null until something assigns it.
     */
    public String startTime = "00";
    public String endTime;
    public TextView songname, totalDurationView, currentDurationView;

    public ImageView playPauseButton;
    public SeekBar audioSeekBar;

    /**
     * Static and shared with the listeners; DismissListener and CutClickListener release it and
     * set it to null, which togglePlayback and PlaybackHandler treat as nothing playing.
     */
    public static MediaPlayer mediaPlayer;
    public Dialog dialog;

    public static int musicIndex = 6;
    public static final String[] allMusic = {"amusic1","amusic1=2","amusic3","amusic4","music5"};

    public String audioFilePath = "record";
    public String audioExtension;
    public Placeholder cutState = new Placeholder();

    public PlaybackHandler playbackHandler = new PlaybackHandler();
    public String songsDirPath="";

    /**
     * Replaced on every onCreateView, so code that posts through this static field reaches the
     * newest view's callback.
     */
    public static Handler handler = new Handler();

    public static String currentSongPath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.frag_storage_song_fragment, viewGroup, false);
        // Both name the same directory, with and without a trailing slash; LoadSongsTask reads
        // songsDirPath.
        defaultSongDir = tempMovieDir + "/" + "Default Song" + "/";

        songsDirPath = tempMovieDir + "/" + "Default Song";
        songListView = (RecyclerView) view.findViewById(R.id.rvMusicList);
        // Runs in the background; the list is bound in onPostExecute on the main thread.
        LoadSongsTask loadSongsTask = new LoadSongsTask();
        loadSongsTask.execute();
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // Only code 1 is handled, with the song path in msg.obj; any other object type
                // there throws ClassCastException.
                if (msg.what == 1) {

                    msg.what = 0;

                    String str = (String) msg.obj;
                    DefaultSongPickerFragment.this.dialog = new Dialog(DefaultSongPickerFragment.this.getActivity());
                    DefaultSongPickerFragment.this.dialog.setContentView(R.layout.audio_play);
                    // 95% of screen width by 40% of height: a 1080 x 2400 display gives a 1026 x
                    // 960 dialog.
                    DefaultSongPickerFragment.this.dialog.getWindow().setLayout((int) (getActivity().getResources().getDisplayMetrics().widthPixels*(.95)), (int) (getActivity().getResources().getDisplayMetrics().heightPixels*(.4)));
                    uiHandler = new Handler();
                    sliceSeekBar = DefaultSongPickerFragment.this.dialog.findViewById(R.id.seekbar_music);
                    totalDurationView = DefaultSongPickerFragment.this.dialog.findViewById(R.id.total_dur);
                    currentDurationView = DefaultSongPickerFragment.this.dialog.findViewById(R.id.current_dur);

                    DefaultSongPickerFragment.this.songname = DefaultSongPickerFragment.this.dialog.findViewById(R.id.song_name);
                    audioSeekBar = DefaultSongPickerFragment.this.dialog.findViewById(R.id.audio_seek);
                    waveformView = DefaultSongPickerFragment.this.dialog.findViewById(R.id.waveform);
                    waveformView.setListener(DefaultSongPickerFragment.this);
                    File file = new File(str);
                    DefaultSongPickerFragment.this.songname.setText(file.getName());
                    final TextView yes = DefaultSongPickerFragment.this.dialog.findViewById(R.id.yes);
                    // The cut, play/pause and cancel buttons each get a listener that holds this
                    // fragment.
                    yes.setOnClickListener(new CutClickListener(DefaultSongPickerFragment.this));
                    playPauseButton = DefaultSongPickerFragment.this.dialog.findViewById(R.id.play_pause);
                    playPauseButton.setImageResource(R.drawable.pause);
                    playPauseButton.setOnClickListener(new PlayPauseListener(DefaultSongPickerFragment.this));
                    audioSeekBar.setProgress(0);


                    TextView no = DefaultSongPickerFragment.this.dialog.findViewById(R.id.no);
                    no.setOnClickListener(new DismissListener(DefaultSongPickerFragment.this));
                    // A failure to show the dialog is ignored and setup continues.
                    try {
                        DefaultSongPickerFragment.this.dialog.setCancelable(false);
                        DefaultSongPickerFragment.this.dialog.show();
                    } catch (Exception e) {
                    }
                    try {
                        // Any earlier shared player is released before the static field is replaced.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        // MediaPlayer.create returns null on failure. The next line then throws,
                        // the exception is caught, the error is shown, the dialog closes and no
                        // completion listener is set.
                        mediaPlayer = MediaPlayer.create(getActivity(), Uri.parse(str));
                        mediaPlayer.setVolume(50, 50);
                        mediaPlayer.setOnPreparedListener(new TrimPreparedListener(DefaultSongPickerFragment.this));

                    } catch (NullPointerException nullPointerException) {

                        nullPointerException.printStackTrace();
                        showError(nullPointerException, R.string.song_open_error);
                        DefaultSongPickerFragment.this.dialog.dismiss();

                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(new PlayCompletionListener(DefaultSongPickerFragment.this));
                    }
                }

                // Returning false lets Handler.handleMessage run as well, which does nothing on a
                // plain Handler.
                return false;
            }
        });
        return view;
    }


    /**
     * Stores the chosen audio in AppController.instance.selectedMusic, with duration in ms. If
     * ImageEditAct.audioReady is set it opens PreviewAct; otherwise it returns RESULT_OK. The
     * activity finishes in both cases.
     */
    public void finishWithAudio(String path, File file, int duration) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATA, path);
        contentValues.put(MediaStore.MediaColumns.TITLE, file.getName());
        contentValues.put(MediaStore.Audio.Media.DURATION, (long) duration);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        contentValues.put(MediaStore.Audio.Media.ARTIST, (String) getResources().getText(R.string.artist_name));
        contentValues.put(MediaStore.Audio.Media.IS_MUSIC, Boolean.TRUE);
        MusicData.AllData allData = new MusicData.AllData();
        allData.audioUrl = path;
        allData.duration = duration;
        // The previous selection is replaced, so only the latest choice is kept.
        AppController.instance.selectedMusic = (allData);
        if (ImageEditAct.audioReady) {
            startActivity(new Intent(getActivity(), PreviewAct.class));
            getActivity().finish();
        } else {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }


    /**
     * Children are deleted before their directory, since File.delete fails on a non-empty
     * directory. Each entry's length is added to deletedBytes, and the result reports only the
     * top-level delete; a missing file gives false.
     */
    public boolean deleteFile(File file) {
        boolean isDeleted = false;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File deleteFile : listFiles) {
                        deleteFile(deleteFile);
                    }
                }
                deletedBytes += file.length();
                isDeleted = file.delete();
            } else {
                deletedBytes += file.length();
                isDeleted = file.delete();
            }
        }
        return isDeleted;
    }


    /**
     * Returns the absolute path of AppStorage.audioDir/<prefix><suffix>; ("audio", ".mp3") gives
     * ".../audio.mp3". An existing file of that name is deleted first, so each cut overwrites the
     * last one. The result is never null.
     */
    public final String createTempAudioPath(CharSequence prefix, String suffix) {
        String absolutePath;
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(suffix);
        String sb2 = sb.toString();
        AppStorage.audioDir.mkdirs();
        File file = new File(AppStorage.audioDir, sb2);
        if (file.exists()) {
            deleteFile(file);
        }
        absolutePath = file.getAbsolutePath();
        return absolutePath;
    }

    /**
     * Running total of bytes counted by deleteFile; nothing here resets it.
     */
    public long deletedBytes = 0;
    public int selectedItem = -1;

    public final void showError(Exception e, int messageId) {
        Toast.makeText(getActivity(), messageId, Toast.LENGTH_LONG).show();
    }

    public Handler uiHandler;

    /**
     * Binds song titles; a tap on a row goes to a SongItemClickListener for that position.
     */
    public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {
        public Context context;
        public ArrayList<MusicData.AllData> songs;
        public DefaultSongPickerFragment fragment = DefaultSongPickerFragment.this;

        public MusicListAdapter(Context context, ArrayList<MusicData.AllData> songs, String[] musicArray) {
            this.context = context;
            // The list is held by reference; a later LoadSongsTask run builds a new list and a new
            // adapter instead of changing this one.
            this.songs = songs;
        }

        public class MusicViewHolder extends RecyclerView.ViewHolder {
            public TextView songName;

            public MusicViewHolder(@NonNull View itemView) {
                super(itemView);
                songName = itemView.findViewById(R.id.radioMusicName);
            }
        }


        @NonNull
        @Override
        public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MusicViewHolder(LayoutInflater
                    .from(context)
                    .inflate(R.layout.music_list_items, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MusicViewHolder holder, final int position) {
            holder.songName.setText(songs.get(position).title);

            // The listener captures the bound position and this adapter.
            holder.itemView.setOnClickListener(new SongItemClickListener(DefaultSongPickerFragment.MusicListAdapter.this, position));
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }
    }

    /**
     * The WaveformListener callbacks below are empty, so waveform touches and draws have no effect
     * in this fragment.
     */
    @Override
    public void onWaveformTouchMove(float v) {

    }

    @Override
    public void onWaveformFling(float v) {

    }

    @Override
    public void onWaveformTouchEnd() {

    }

    @Override
    public void onWaveformDraw() {

    }

    @Override
    public void onWaveformTouchStart(float v) {

    }

    public void resetCutter() {

    }

    /**
     * Scans the song folder off the main thread, reading each file's duration with
     * MediaMetadataRetriever.
     */
    public class LoadSongsTask extends AsyncTask<Void, Void, List<MusicData.AllData>> {

        @Override
        public List<MusicData.AllData> doInBackground(Void... voidArr) {
            File songDirectory = new File(songsDirPath + File.separator);
            // songList is replaced on the background thread and handed to the adapter in
            // onPostExecute.
            songList = new ArrayList<>();
            File[] songs = songDirectory.listFiles();
            // listFiles gives null when the directory is missing or unreadable, which leaves the
            // list empty.
            if (songs != null) {
                for (File song : songs) {
                    // Only plain .mp3 files are read. A file that can't be read or has no duration
                    // tag keeps duration 0, so it is skipped below.
                    if (!song.isDirectory() && song.getName().endsWith(".mp3")) {
                        Uri uri = Uri.parse(song.getAbsolutePath());
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        long duration = 0;
                        try {
                            // Uri.parse keeps a plain path as given, so String.valueOf(uri) hands
                            // the same path to setDataSource.
                            retriever.setDataSource(String.valueOf(uri));
                            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            duration = Long.parseLong(durationStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The catch is there because release is declared to throw IOException.
                            retriever.release();
                        } catch (java.io.IOException ignored) {
                        }
                        MusicData.AllData allData = new MusicData.AllData();
                        allData.audioUrl = song.getAbsolutePath();
                        allData.title = song.getName();
                        allData.duration = duration;
                        // Integer division keeps songs of at least 5000 ms: 4999 ms gives 4 and is
                        // dropped, 5000 gives 5.
                        if ((duration / 1000) >= 5 && !(song.getName().endsWith(".wav"))) {
                            songList.add(allData);
                        }
                    }

                }
            }
            return songList;
        }

        @Override
        public void onPostExecute(List<MusicData.AllData> loadedSongs) {
            super.onPostExecute(loadedSongs);
            // Runs on the main thread, so the RecyclerView can be touched here.
            DefaultSongPickerFragment.this.songListView.setLayoutManager(new LinearLayoutManager(DefaultSongPickerFragment.this.getContext(), LinearLayoutManager.VERTICAL, false));
            MusicListAdapter musicListAdapter = new MusicListAdapter(DefaultSongPickerFragment.this.getContext(), DefaultSongPickerFragment.this.songList, allMusic);
            DefaultSongPickerFragment.this.musicListAdapter = musicListAdapter;
            DefaultSongPickerFragment.this.songListView.setAdapter(musicListAdapter);
        }
    }
    /**
     * Formats milliseconds as m:ss, or h:m:ss from one hour up. 75000 with padMinutes gives
     * "01:15"; 3725000 gives hours 1, minutes 62 and seconds 5, printed as "1:2:05" because
     * minutes are taken mod 60 and not padded. Seconds come from total minutes, so they stay
     * within 0 to 59.
     */
    static public String formatTime(int pTime, boolean padMinutes) {
        int hours = pTime / 3600000;
        int minutes = pTime / 60000;
        int seconds = (pTime - minutes * 60 * 1000) / 1000;
        String prefix;
        if (hours == 0) {
            prefix = (padMinutes && minutes < 10 ? "0" : "") + minutes % 60 + ":";
        } else {
            prefix = hours + ":" + minutes % 60 + ":";
        }
        if (seconds < 10) {
            return prefix + "0" + seconds;
        }
        return prefix + seconds;
    }
    /**
     * Polls the shared player about every 50 ms while it plays, moving the slice bar's marker and
     * stopping playback at the right handle.
     */
    public class PlaybackHandler extends Handler {
        /**
         * Guards against two polling chains: it is set before a message is sent and cleared when
         * that message is handled.
         */
        public boolean isTickScheduled = false;
        public Runnable tickRunnable = new ProgressTicker();


        @Override
        public void handleMessage(Message message) {
            // Cleared first so the ticker posted below can send the next message.
            isTickScheduled = false;
            if (mediaPlayer != null) {
                sliceSeekBar.setPlaybackPosition(mediaPlayer.getCurrentPosition());
                // Polling continues only while the player is playing and short of the right
                // handle; the runnable sends message 0 after 50 ms.
                if (mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() < sliceSeekBar.getRightProgress()) {
                    postDelayed(tickRunnable, 50);
                } else {
                    // Reaching the right handle, or playback stopping, pauses the player and
                    // unblocks the slice.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    sliceSeekBar.setSliceBlocked(false);
                    sliceSeekBar.clearPlaybackPosition();
                }
            }
        }

        public class ProgressTicker implements Runnable {
            @Override
            public void run() {
                // Skips the send when a message is already queued, such as one started by
                // togglePlayback.
                if (!isTickScheduled) {
                    isTickScheduled = true;
                    sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Does nothing when no player exists. Pausing keeps the player's position, but the next start
     * seeks to the left handle, so togglePlayback resumes from the slice start, not the paused
     * point.
     */
    public void togglePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playPauseButton.setImageResource(R.drawable.play_but);
                sliceSeekBar.setSliceBlocked(false);
                sliceSeekBar.clearPlaybackPosition();
                return;
            }
            mediaPlayer.seekTo(sliceSeekBar.getLeftProgress());
            mediaPlayer.start();
            playPauseButton.setImageResource(R.drawable.pause);
            sliceSeekBar.setPlaybackPosition(sliceSeekBar.getLeftProgress());
            // Starts the polling loop only if one is not already running.
            if (!playbackHandler.isTickScheduled) {
                playbackHandler.isTickScheduled = true;
                playbackHandler.sendEmptyMessage(0);
            }
        }
    }
}
