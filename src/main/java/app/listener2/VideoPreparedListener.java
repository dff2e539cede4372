/*
 * Once the player is prepared, requests audio focus, moves playback to 100 ms and sets up the seek
 * bar range and both time labels from the video's length in milliseconds.
 */
package app.listener2;

import android.media.MediaPlayer;

import app.util.AppStorage;
import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoPlayAct activity;

    public VideoPreparedListener(VideoPlayAct videoPlayAct) {
        this.activity = videoPlayAct;
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        this.activity.requestAudioFocus();
        try {
            mediaPlayer.seekTo(100);
            this.activity.seekBar.setMax(mediaPlayer.getDuration());
            this.activity.computeSeekPosition(mediaPlayer.getDuration(), mediaPlayer.getDuration());
            this.activity.currentTimeView.setText(AppStorage.formatTime(mediaPlayer.getCurrentPosition()));
            this.activity.durationView.setText(AppStorage.formatTime(mediaPlayer.getDuration()));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
