/*
 * Lists music from the device's MediaStore and lets the user cut one slice of a song.
 * LoadSongsTask queries mp3 entries off the UI thread and fills the RecyclerView, which the search
 * box filters by title. Clicking a song opens a dialog and a static shared MediaPlayer.
 * PlayerPreparedListener sets the slice range, and togglePlayback with ProgressHandler plays
 * between the slice edges. The Save button opens the file with MediaReader, turns the slice's
 * millisecond edges into frames through the waveform view and starts SaveAudioThread, which calls
 * finishWithAudio on the UI thread.
 */
package app.audio;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaReader;
import app.media.Placeholder;
import app.util.AppStorage;

import in.renvomex.fromphoto.videomaker.Add_Music.All_Song_Tab_Act;
import in.renvomex.fromphoto.videomaker.Cutter.AudioSliceSeekBar;
import in.renvomex.fromphoto.videomaker.Cutter.WaveformView;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.act.ImageEditAct;
import in.renvomex.fromphoto.videomaker.act.PreviewAct;
import in.renvomex.fromphoto.videomaker.act.SplashScreenAct;
import in.renvomex.fromphoto.videomaker.app_data.MusicData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class StorageSongPickerFragment extends Fragment implements WaveformView.WaveformListener {
    /**
     * One player is shared by every instance of this fragment. A song click releases it before
     * replacing it, and Save releases it and sets it to null.
     */
    public static MediaPlayer player;
    /**
     * The full, unfiltered list, set by LoadSongsTask; search filtering builds new lists for the
     * adapter and leaves this one intact.
     */
    public ArrayList<MusicData.AllData> songs;
    public RecyclerView songList;
    public SongAdapter songAdapter;
    public Dialog dialog;
    public SeekBar seekBar;
    public TextView totalDurationView;
    public TextView currentDurationView;
    public ImageView playPauseButton;
    public File sourceFile;
    public String fileExtension;
    /**
     * Slice end in milliseconds as a decimal string, written by PlayerPreparedListener and parsed
     * with Integer.parseInt by the Save button.
     */
    public String endPosition;
    /**
     * Slice start in milliseconds as a string; "00" parses as 0, so an untouched left handle means
     * the start of the song.
     */
    public String startPosition = "00";
    public AudioSliceSeekBar sliceSeekBar;
    public WaveformView waveformView;
    public Handler mainHandler;
    public Placeholder placeholder = new Placeholder();
    public ProgressHandler progressHandler = new ProgressHandler();
    public MediaReader soundFile;
    public String selectedAudioPath;
    /**
     * Replaced by the first listed song's path after loading, and by the selected path when Save
     * is pressed.
     */
    public String currentPath = "record";
    /**
     * The click handler draws from 0 to randomBound inclusive and acts only on 2, so with 3 that
     * is a 1-in-4 chance per click.
     */
    public int randomBound = 3;

    public StorageSongPickerFragment() {
        new Handler() {
            public void handleMessage(Message param1Message) {
                super.handleMessage(param1Message);
                currentDurationView.setText(formatTimeUnit(param1Message.what));
                seekBar.setProgress(param1Message.what);
            }
        };
    }

    @Override
    public void onWaveformTouchStart(float start) {

    }

    @Override
    public void onWaveformTouchMove(float start) {

    }

    @Override
    public void onWaveformTouchEnd() {

    }

    @Override
    public void onWaveformFling(float f) {

    }

    @Override
    public void onWaveformDraw() {

    }

    /**
     * Converts milliseconds to m:ss with minutes not wrapped at 60: 65000 gives 65 s, so "1:05";
     * 3725000 gives 62 min 5 s, so "62:05".
     */
    static String formatTimeUnit(int param) {
        param /= 1000;
        int minu = param / 60;
        int sec = param % 60;
        String str = minu + ":";
        if (sec < 10)
            str = str + "0";
        return str + sec;
    }
    /**
     * Converts milliseconds to [h:]m:ss. The flag pads minutes to two digits only when there are
     * no hours. Examples: 65000 with true gives "01:05"; 3725000 gives hours 1, minutes 62,
     * seconds 5, so "1:2:05".
     */
    public static String formatTime(int value, boolean padMinutes) {
        int hours = value / 3600000;
        // Total minutes, not minutes within the hour, hence the % 60 below; seconds is what
        // remains after those whole minutes.
        int minutes = value / 60000;
        int seconds = (value - minutes * 60 * 1000) / 1000;
        String prefix;
        if (hours == 0) {
            prefix = "";
            if (padMinutes) {
                if (minutes < 10)
                    prefix = "0";
            }
            // Example with padding: 599999 gives minutes 9 and seconds 59, so "09:59".
            prefix = (prefix + minutes % 60) + ":";
        } else {
            prefix = hours + ":" + minutes % 60 + ":";
        }
        if (seconds < 10) {
            return prefix + "0" + seconds;
        } else {
            return prefix + seconds;
        }
    }

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        // Without this flag the fragment's onCreateOptionsMenu is never called and no search box
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater) {
        super.onCreateOptionsMenu(paramMenu, paramMenuInflater);
        paramMenuInflater.inflate(R.menu.seach_view, paramMenu);
        MenuItem item = paramMenu.findItem(R.id.action_search);
        // Casts the host to All_Song_Tab_Act to build the SearchView from its action bar's themed
        // context, so the fragment must be hosted there.
        SearchView searchView = new SearchView(((All_Song_Tab_Act) getActivity()).getSupportActionBar().getThemedContext());
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        item.setActionView(searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Case-insensitive substring match on each title. The adapter gets the filtered list,
            // and because songs itself is untouched, clearing the query brings every song back.
            public boolean onQueryTextChange(String paramString) {
                ArrayList<MusicData.AllData> localArrayList = new ArrayList<>();
                for (MusicData.AllData item : songs) {
                    if (item.title.toLowerCase().contains(paramString.toLowerCase()))
                        localArrayList.add(item);
                    songAdapter.setData(localArrayList);
                    songAdapter.notifyDataSetChanged();
                }
                return true;
            }
            public boolean onQueryTextSubmit(String param1String) {
                // Returning false lets the SearchView handle submit itself; filtering already
                // happens as the text changes.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View localView = paramLayoutInflater.inflate(R.layout.frag_storage_song_fragment, paramViewGroup, false);
        this.songList = localView.findViewById(R.id.rvMusicList);
        // songList must be assigned before the task starts, because onPostExecute attaches the
        // adapter to it.
        LoadSongsTask task = new LoadSongsTask();
        task.execute();
        return localView;
    }

    @Override
    public void onDetach() { super.onDetach(); }


    /**
     * Polls the shared player about every 50 ms while it plays inside the slice. tickScheduled
     * ensures that only one tick is pending: it is set before a message is sent and cleared when
     * the message is handled.
     */
    public class ProgressHandler extends Handler {
        public boolean tickScheduled = false;
        public Runnable tickRunnable = new PlaybackTickRunnable();

        public void handleMessage(Message message) {
            tickScheduled = false;
            if (player != null) {
                sliceSeekBar.setPlaybackPosition(player.getCurrentPosition());

                // Playback stops at the right handle. With the right progress at 30000, a position
                // of 30020 fails this test, so the player is paused and the slice is unblocked.
                if (player.isPlaying() && (player.getCurrentPosition() < sliceSeekBar.getRightProgress())) {
                    postDelayed(tickRunnable, 50);
                }else {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                    sliceSeekBar.setSliceBlocked(false);
                    sliceSeekBar.clearPlaybackPosition();
                }
            }
        }

        public class PlaybackTickRunnable implements Runnable {
            @Override
            public void run() {
                // Sends a tick only if none is pending, so a togglePlayback during the 50 ms delay
                // does not start a second loop.
                if (!tickScheduled) {
                    tickScheduled = true;
                    sendEmptyMessage(0);
                }
            }
        }
    }

    public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
        public ArrayList<MusicData.AllData> songs;
        public Context context;
        public SparseBooleanArray selectedItems = new SparseBooleanArray();

        public SongAdapter(ArrayList<MusicData.AllData> songInfoList, Context context) {
            this.songs = songInfoList;
            this.context = context;
            selectedItems.put(0, true);
        }

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.music_list_items, parent,
                    false);

            return new SongViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SongViewHolder holder, final int position) {
            holder.songName.setText(songs.get(position).title);
            holder.songName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View param1View) {
                    // With randomBound 3 this yields 0 to 3; only 2 sets the status text.
                    int i = new Random().nextInt(randomBound + 1);
                    if (i == 2) {
                        SplashScreenAct.statusText ="song_click";
                    }
                    // Kept in a field because the dialog's Save button reads it later to open and
                    // cut the file.
                    selectedAudioPath = songs.get(position).audioUrl;
                    String path = selectedAudioPath;
                    long duration = songs.get(position).duration;
                    // The dialog is built before the player is created, so that the views the
                    // prepared and completion listeners use already exist.
                    showPlayerDialog(context, path);
                    String str =selectedAudioPath;
                    try {
                        if (player!= null) {
                            // The player is static and shared, so the previous song's player is
                            // released before being replaced.
                            player.release();
                        }
                        // MediaPlayer.create returns null if the source can't be prepared. The
                        // following calls then throw; the error is shown and the dialog closes.
                        player = MediaPlayer.create(getActivity(), Uri.parse(str));
                        player.setVolume(50f,50f);
                        player.setOnPreparedListener(new PlayerPreparedListener(StorageSongPickerFragment.this));
                    }catch(NullPointerException e) {
                        e.printStackTrace();
                        showError(e, R.string.song_open_error);
                        dialog.cancel();
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        player.setOnCompletionListener(new PlayerCompletionListener(StorageSongPickerFragment.this));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public TextView songName;

            public SongViewHolder(View v) {
                super(v);
                songName = v.findViewById(R.id.radioMusicName);
            }
        }

        /**
         * Only swaps the list reference; the caller must call notifyDataSetChanged to redraw.
         */
        void setData(ArrayList<MusicData.AllData> list) {
            songs=list;
        }
    }
    /**
     * Runs on the UI thread after a slice is written. duration is the slice length in
     * milliseconds. If audio is already marked ready, it goes straight to preview with the
     * selected song. Otherwise it inserts a MediaStore row and returns its Uri with RESULT_OK.
     */
    public void finishWithAudio(String path, File file, int duration)
    {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("_data", path);
        localContentValues.put("title", file.getName());
        // The duration column stores the slice length in milliseconds, as a Long.
        localContentValues.put("duration", Long.valueOf(duration));
        localContentValues.put("mime_type", "audio/mpeg");
        localContentValues.put("artist", (String) getResources().getText(R.string.artist_name));
        localContentValues.put("is_music", Boolean.valueOf(true));
        MusicData.AllData data = new MusicData.AllData();
        data.audioUrl=path;
        data.duration=duration;
        // The new slice becomes the selected music before either branch runs, so preview and the
        // caller both see it.
        AppController.instance.selectedMusic = data;
        if(ImageEditAct.audioReady ==true){
            startActivity(new Intent(getActivity(), PreviewAct.class));
            getActivity().finish();
        }else {
            // Android 10+ refuses _data outside the shared media folders; the result then carries no Uri.
            Uri uri = null;
            try {
                uri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(path), localContentValues);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // uri is null if the insert threw, so the caller may get RESULT_OK with no data Uri.
            getActivity().setResult(Activity.RESULT_OK, new Intent().setData(uri));
            getActivity().finish();
        }
    }

    /**
     * Pausing clears the playback marker. Starting always seeks to the left handle, so resuming
     * after a pause restarts from the slice start, not from where playback stopped.
     */
    public void togglePlayback()
    {
        if (player == null)
            return;
        if (player.isPlaying())
        {
            player.pause();
            playPauseButton.setImageResource(R.drawable.play);
            sliceSeekBar.setSliceBlocked(false);
            sliceSeekBar.clearPlaybackPosition();
        } else {
            player.seekTo(sliceSeekBar.getLeftProgress());
            player.start();
            playPauseButton.setImageResource(R.drawable.pause);
            sliceSeekBar.setPlaybackPosition(sliceSeekBar.getLeftProgress());
            // Starts the ProgressHandler loop only if no tick is pending, using the same flag that
            // PlaybackTickRunnable checks.
            if (!progressHandler.tickScheduled) {
                progressHandler.tickScheduled = true;
                progressHandler.sendEmptyMessage(0);
            }
        }
    }




    /**
     * Builds a new dialog on each song click and rebinds every view field to it, so those fields
     * always point at the latest dialog. mainHandler is created here on the calling UI thread for
     * SaveAudioThread to post back to.
     */
    public void showPlayerDialog(Context context, String param1String) {
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setCancelable(false);
        this.dialog.setContentView(R.layout.audio_play);
        File file =new File(param1String);
        TextView songName = (TextView)this.dialog.findViewById(R.id.song_name);
        TextView yes = (TextView)this.dialog.findViewById(R.id.yes);
        TextView no = (TextView)this.dialog.findViewById(R.id.no);
        this.playPauseButton = (ImageView)this.dialog.findViewById(R.id.play_pause);
        this.seekBar = (SeekBar)this.dialog.findViewById(R.id.audio_seek);
        this.totalDurationView = (TextView)this.dialog.findViewById(R.id.total_dur);
        this.currentDurationView = (TextView)this.dialog.findViewById(R.id.current_dur);
        this.sliceSeekBar = (AudioSliceSeekBar)this.dialog.findViewById(R.id.seekbar_music);
        this.waveformView = (WaveformView) dialog.findViewById(R.id.waveform);
        this.waveformView.setListener(this);
        this.mainHandler = new Handler();
        songName.setText(file.getName());
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                StorageSongPickerFragment.this.togglePlayback();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                // Playback is stopped and the shared player dropped before the file is read for
                // cutting.
                if (player != null) {
                    player.pause();
                    player.release();
                    player=null;
                }
                ContinueProgressListener continueProgressListener = new ContinueProgressListener(StorageSongPickerFragment.this);
                StorageSongPickerFragment fragment = StorageSongPickerFragment.this;
                fragment.currentPath = fragment.selectedAudioPath;
                fragment.sourceFile = new File(StorageSongPickerFragment.this.currentPath);
                try {
                    // If the file can't be opened, the error toast is shown and no cut is started;
                    // the dialog stays open.
                    fragment.soundFile = MediaReader.open(fragment.sourceFile.getAbsolutePath(), continueProgressListener);
                }catch (IOException e) {
                    e.printStackTrace();
                    fragment.showError(e, R.string.write_error);
                    return;
                }
                if (fragment.soundFile != null) {
                    fragment.waveformView.setSoundFile(fragment.soundFile);
                }
                // Takes the extension with its dot, so "/music/song.mp3" gives ".mp3"; listed
                // songs always end in .mp3 because LoadSongsTask filters for it.
                fragment.fileExtension = fragment.currentPath.substring(fragment.currentPath.lastIndexOf('.'), fragment.currentPath.length());
                AppStorage.audioDir.mkdirs();
                // The output always has the same name in AppStorage.audioDir, and any earlier file
                // is deleted first, so each save replaces the last one.
                File file1 = new File(AppStorage.audioDir, "audio" + fragment.fileExtension);
                if (file1.exists())
                    AppStorage.deleteFile(file1);
                String absolutePath = file1.getAbsolutePath();
                if (absolutePath == null) {
                    fragment.showError(new Exception(), R.string.no_unique_filename);
                }else {
                    int i=0,j=0;
                    // i is the slice length in milliseconds, for example start 0 and end 30000
                    // give 30000; it becomes the duration passed on to finishWithAudio.
                    i = Integer.parseInt(fragment.endPosition) - Integer.parseInt(fragment.startPosition);
                    // Both edges go from milliseconds to waveform pixels to seconds to frames, so
                    // the cut points are rounded to the waveform's pixel resolution. startPos
                    // first holds the end pixel and later the start frame.
                    j = fragment.waveformView.msToPixels(Integer.parseInt(fragment.startPosition));
                    int startPos = fragment.waveformView.msToPixels(Integer.parseInt(fragment.endPosition));
                    double startWaveformPos = fragment.waveformView.pixelsToSeconds(j);
                    double endWaveformPos = fragment.waveformView.pixelsToSeconds(startPos);
                    startPos = fragment.waveformView.secondsToFrames(startWaveformPos);
                    int endPos = fragment.waveformView.secondsToFrames(endWaveformPos);
                    new SaveAudioThread(fragment, absolutePath, startPos, endPos, i).start();
                }

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                // The dialog is not cancellable, so it closes only here, with or without a player.
                if(player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                StorageSongPickerFragment.this.dialog.cancel();
            }
        });
        this.dialog.show();
    }

    /**
     * The exception is ignored; only the message resource is shown as a long toast.
     */
    public final void showError(Exception paramException, int paramInt)
    {
        Toast.makeText(getActivity(), paramInt, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a progress dialog, reads the music list from MediaStore in the background, then builds
     * the adapter and dismisses the dialog on the UI thread.
     */
    public class LoadSongsTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog progressDialog;

        public LoadSongsTask() {

        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            songAdapter = new SongAdapter(songs, getActivity());

            songList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            songList.setHasFixedSize(true);
            songList.setAdapter(songAdapter);

            progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog.setProgressDrawable(getActivity().getDrawable(R.drawable.progress));
            }
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Loading music...");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            ArrayList<MusicData.AllData> list = new ArrayList<>();
            // Only rows flagged as music are queried, sorted by title ascending.
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION},MediaStore.Audio.Media.IS_MUSIC + " != 0",null,MediaStore.Audio.Media.TITLE + " ASC");

            int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int displayIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int audioUrlIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int durationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            while (cursor.moveToNext()) {

                String audioUrl = cursor.getString(audioUrlIndex);

                // Keeps only rows whose file path is non-empty and ends in ".mp3", which is
                // case-sensitive; the shown title is DISPLAY_NAME, not TITLE.
                if (TextUtils.isEmpty(audioUrl) ? false : audioUrl.endsWith(".mp3")) {
                    MusicData.AllData data = new MusicData.AllData();
                    data.audioUrl = audioUrl;
                    data.duration = cursor.getLong(durationIndex);
                    data.title = cursor.getString(displayIndex);
                    list.add(data);
                }
            }
            cursor.close();

            // Assigned on the background thread and read in onPostExecute on the UI thread after
            // this method returns.
            songs = list;
            try {
                // With an empty list get(0) throws, the exception is swallowed, and currentPath
                // keeps its earlier value.
                MusicData.AllData data = songs.get(0);
                currentPath = data.audioUrl;
            }catch (Exception e) {

            }
            return null;
        }
    }
}
