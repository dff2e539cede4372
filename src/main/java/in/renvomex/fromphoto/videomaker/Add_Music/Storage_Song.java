/*
 * Lists MP3 songs from the device's shared audio store. LoadSongsTask shows a progress dialog and
 * queries MediaStore off the main thread for music rows. It keeps rows whose path ends in ".mp3",
 * then binds them to the RecyclerView through SongListAdapter and dismisses the dialog. Each row
 * title gets a SongItemClickHandler built from the adapter and its position. onPause tears down a
 * static MediaPlayer and a dialog when both are set, and progressHandler pushes millisecond
 * positions into the time label and seek bar.
 */
package in.renvomex.fromphoto.videomaker.Add_Music;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.SongItemClickHandler;

import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.app_data.MusicData;

import java.util.ArrayList;

public class Storage_Song extends Activity {

    public TextView totalTimeText;
    public TextView timeText;
    public SeekBar seekBar;
    public ImageView playPauseButton;

    public RecyclerView recyclerView;
    public SongListAdapter songAdapter;
    public ArrayList<MusicData.AllData> songs;
    /**
     * Static, so the player is shared across instances and outlives any single activity; onPause
     * releases and nulls it.
     */
    public static MediaPlayer mediaPlayer;


    public Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_song_activity);
        recyclerView = findViewById(R.id.rvMusicList);
        new LoadSongsTask().execute(new Void[0]);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Teardown runs only when both the player and the dialog exist; if either is null, nothing
        // is stopped or cancelled.
        if (mediaPlayer != null && dialog != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Nulled so that ProgressUpdater ends instead of polling a released player.
            mediaPlayer = null;
            dialog.cancel();
        }
    }

    public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Storage_Song song = Storage_Song.this;

        public Context context;
        public ArrayList<MusicData.AllData> songs;
        public SparseBooleanArray checkedPositions = new SparseBooleanArray();

        public SongListAdapter(ArrayList<MusicData.AllData> list, Context context) {
            this.songs = list;
            this.context = context;
            // The first row starts out marked checked.
            this.checkedPositions.put(0, true);
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public SongViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.radioMusicName);
            }
        }


        @Override
        public int getItemCount() {
            return songs.size();
        }

        /**
         * The cast holds because onCreateViewHolder only ever creates SongViewHolder; each title
         * gets a click handler built from this adapter and the row's position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                ((SongViewHolder) holder).titleView.setText(songs.get(position).title);
                ((SongViewHolder) holder).titleView.setOnClickListener(new SongItemClickHandler(this, position));
         }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it, which RecyclerView does itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_list_items, parent, false);

                return new SongViewHolder(itemView);
          }
    }




    public class LoadSongsTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;

       public LoadSongsTask() {
        }

         public Void doInBackground(Void... params) {
            ArrayList<MusicData.AllData> songList = new ArrayList<>();
            // The selection keeps rows flagged as music, and the list is sorted by the title
            // column, though the shown name comes from _display_name below.
            Cursor cursor = Storage_Song.this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "_data", "_display_name", "duration"}, "is_music != 0", null, "title ASC");
            cursor.getColumnIndex("_id");
            cursor.getColumnIndex("title");
            int nameColumn = cursor.getColumnIndex("_display_name");
            int dataColumn = cursor.getColumnIndex("_data");
            int durationColumn = cursor.getColumnIndex("duration");
            while (cursor.moveToNext()) {
                boolean isMp3 = false ;
                String path = cursor.getString(dataColumn);
                // Null or empty paths stay non-MP3. endsWith is case-sensitive, so a path ending
                // in ".MP3" is skipped while "song.mp3" is kept.
                if (!TextUtils.isEmpty(path)) {
                    isMp3 = path.endsWith(".mp3");
                }
                if (isMp3) {
                    MusicData.AllData songData = new MusicData.AllData();
                    songData.audioUrl = path;
                    songData.duration = cursor.getLong(durationColumn);
                    songData.title = cursor.getString(nameColumn);
                    songList.add(songData);
                }
            }
            cursor.close();
            // Assigned on the background thread and read back in onPostExecute on the main thread
            // after this method returns.
            songs = songList;
            // With no MP3s, get(0) throws IndexOutOfBoundsException, which the catch absorbs, so
            // an empty list still reaches onPostExecute.
            try {
                prepTimeMedia(songs.get(0).audioUrl);
            } catch (Exception e) {
            }

            return null;
        }

        // Placeholder for preparing the first song; currently does nothing.
        public void prepTimeMedia(String path) {
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            Storage_Song.this.songAdapter = new SongListAdapter(songs, Storage_Song.this);
            Storage_Song.this.recyclerView.setLayoutManager(new LinearLayoutManager(Storage_Song.this, RecyclerView.VERTICAL, false));
            // Tells RecyclerView that content changes won't alter its own size, so it can skip
            // re-measuring.
            Storage_Song.this.recyclerView.setHasFixedSize(true);
            Storage_Song.this.recyclerView.setAdapter(Storage_Song.this.songAdapter);
            // progressDialog is non-null here because onPreExecute creates it on the main thread
            // before doInBackground starts.
            progressDialog.dismiss();


        }

        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Storage_Song.this);
            progressDialog.setProgressDrawable(getDrawable(R.drawable.progress));
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Loading music...");
            progressDialog.show();
        }
    }


    // Receives the playback position in milliseconds and updates the time label and seek bar.
    public Handler progressHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // The same millisecond value drives both views, so the seek bar's range has to be in
            // milliseconds for the two to agree.
            timeText.setText(formatTime(message.what));
            seekBar.setProgress(message.what);
        }
    };
    /**
     * Integer division truncates to whole seconds, and minutes are not wrapped into hours: 65000
     * gives 1:05, 1999 gives 0:01 and 3725000 gives 62:05.
     */
    public String formatTime(int millis) {
        int minutes = (millis / 1000) / 60;
        int seconds = (millis / 1000) % 60;
        String str = minutes + ":";
        // Seconds under 10 get a leading zero, so 5000 prints as "0:05" rather than "0:5".
        return (seconds < 10 ? str + "0" : str) + seconds;
    }
}
