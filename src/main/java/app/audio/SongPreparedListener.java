/*
 * When the preview player is ready, sizes the seek bar to the song length in milliseconds, starts
 * playback, shows the pause icon and fills in the formatted total time.
 */
package app.audio;

import android.media.MediaPlayer;

import in.renvomex.fromphoto.videomaker.Add_Music.Storage_Song;
import in.renvomex.fromphoto.videomaker.R;

public class SongPreparedListener implements MediaPlayer.OnPreparedListener {
    public final Storage_Song song;

    public SongPreparedListener(Storage_Song song) {
        this.song = song;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        song.seekBar.setMax(Storage_Song.mediaPlayer.getDuration());
        Storage_Song.mediaPlayer.start();
        song.playPauseButton.setImageResource(R.drawable.pause);
        song.totalTimeText.setText(song.formatTime(Storage_Song.mediaPlayer.getDuration()));
    }
}
