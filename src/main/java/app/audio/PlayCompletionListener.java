package app.audio;

import android.media.MediaPlayer;

import in.renvomex.fromphoto.videomaker.R;

/**
 * Restores the play icon when the track ends, so the button matches the stopped player.
 */
public class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
    public final DefaultSongPickerFragment activity;

    public PlayCompletionListener(DefaultSongPickerFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.play_pause.setImageResource(R.drawable.play_but);
    }

}
