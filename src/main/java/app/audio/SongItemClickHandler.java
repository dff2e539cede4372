/*
 * Opens a preview dialog for the tapped song in the list. It builds the dialog, stores its
 * controls on the Storage_Song activity, replaces the shared static player with one for the song's
 * path and wires the listeners. The prepared listener starts playback, ProgressUpdater posts the
 * position each second, and the yes and no buttons either select the song or stop and release the
 * player. The controls must be assigned to the activity before the listeners are set, since those
 * listeners read them from the activity fields.
 */
package app.audio;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import in.renvomex.fromphoto.videomaker.Add_Music.Storage_Song;
import in.renvomex.fromphoto.videomaker.R;

import java.io.File;
import java.util.Objects;

public class SongItemClickHandler implements View.OnClickListener {
    public final Storage_Song.SongListAdapter adapter;
    public final int position;

    public SongItemClickHandler(Storage_Song.SongListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String path = adapter.songs.get(position).audioUrl;
        long duration = adapter.songs.get(position).duration;
        Storage_Song storage_Song = adapter.song;
        Context context = adapter.context;
        Objects.requireNonNull(storage_Song);
        storage_Song.dialog = new Dialog(context);
        storage_Song.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps do not close it; only the yes and no
        // buttons lead out of it.
        storage_Song.dialog.setCancelable(false);
        storage_Song.dialog.setContentView(R.layout.audio_play);
        File file = new File(path);
        TextView songName = (TextView) storage_Song.dialog.findViewById(R.id.song_name);
        TextView yes = (TextView) storage_Song.dialog.findViewById(R.id.yes);
        TextView no = (TextView) storage_Song.dialog.findViewById(R.id.no);
        storage_Song.playPauseButton = (ImageView) storage_Song.dialog.findViewById(R.id.play_pause);
        storage_Song.seekBar = (SeekBar) storage_Song.dialog.findViewById(R.id.audio_seek);
        storage_Song.totalTimeText = (TextView) storage_Song.dialog.findViewById(R.id.total_dur);
        storage_Song.timeText = (TextView) storage_Song.dialog.findViewById(R.id.current_dur);
        songName.setText(file.getName());
        // A player that exists but is paused is not reset here; either way the static field is
        // overwritten on the next line.
        if (Storage_Song.mediaPlayer != null && Storage_Song.mediaPlayer.isPlaying()) {
            Storage_Song.mediaPlayer.reset();
        }
        Storage_Song.mediaPlayer = MediaPlayer.create(context, Uri.parse(path));
        // create returns null for a file the player can't open or decode; the error is shown
        // instead of the dialog then.
        if (Storage_Song.mediaPlayer == null) {
            Toast.makeText(context, R.string.song_open_error, Toast.LENGTH_LONG).show();
            return;
        }
        Storage_Song.mediaPlayer.setOnPreparedListener(new SongPreparedListener(storage_Song));
        Storage_Song.mediaPlayer.setOnCompletionListener(new SongCompletionListener(storage_Song));
        storage_Song.seekBar.setOnSeekBarChangeListener(new SeekChangeListener(storage_Song));
        storage_Song.playPauseButton.setOnClickListener(new PlayPauseClickListener(storage_Song));
        // The updater thread ends on its own only once Storage_Song.mediaPlayer becomes null,
        // which the no button does.
        new Thread(new ProgressUpdater(storage_Song)).start();
        yes.setOnClickListener(new SelectSongClickListener(storage_Song, path, duration));
        no.setOnClickListener(new DialogCancelListener(storage_Song));
        storage_Song.dialog.show();
    }

}
