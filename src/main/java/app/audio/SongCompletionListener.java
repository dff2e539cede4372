/*
 * When the preview dialog's player finishes, the dialog's button is reset to the play image, so
 * the next tap of PlayPauseClickListener starts playback again.
 */
package app.audio;

import android.media.MediaPlayer;

import in.renvomex.fromphoto.videomaker.Add_Music.Storage_Song;
import in.renvomex.fromphoto.videomaker.R;

public class SongCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Storage_Song song;

    public SongCompletionListener(Storage_Song song) {
        this.song = song;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        song.playPauseButton.setImageResource(R.drawable.play);
    }
}
