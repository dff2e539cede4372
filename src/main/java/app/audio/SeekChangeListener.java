/*
 * Moves the shared static player to the spot where the user drags the seek bar; touch start and
 * stop do nothing.
 */
package app.audio;

import android.widget.SeekBar;

import in.renvomex.fromphoto.videomaker.Add_Music.Storage_Song;

public class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final Storage_Song song;

    public SeekChangeListener(Storage_Song song) {
        this.song = song;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code, such as progress updates, are skipped, so they never seek the
        // player.
        if (fromUser) {
            Storage_Song.mediaPlayer.seekTo(progress);
            song.seekBar.setProgress(progress);
        }
    }
}
