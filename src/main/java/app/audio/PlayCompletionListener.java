/*
 * When the fragment's player reaches the end, its play/pause button is switched back to the
 * play_but image so it offers playback again.
 */
package app.audio;

import android.media.MediaPlayer;

import in.renvomex.fromphoto.videomaker.R;

public class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
    public final DefaultSongPickerFragment fragment;

    public PlayCompletionListener(DefaultSongPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        fragment.playPauseButton.setImageResource(R.drawable.play_but);
    }

}
