/*
 * Handles the end of playback on the player screen: stops the progress updates, shows the full
 * length in both time labels and fades the play button back in over 500 ms. Both labels get the
 * same value, so a 65,000 ms video shows formatTime(65000) as current time and as duration.
 */
package app.listener2;

import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.util.AppStorage;
import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final VideoPlayAct activity;

    public VideoCompletionListener(VideoPlayAct videoPlayAct) {
        this.activity = videoPlayAct;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        this.activity.progressPaused = true;
        // Removes any pending progressRunnable posts so no queued progress update runs after
        // playback has finished.
        this.activity.progressHandler.removeCallbacks(this.activity.progressRunnable);
        this.activity.currentTimeView.setText(AppStorage.formatTime(mediaPlayer.getDuration()));
        this.activity.durationView.setText(AppStorage.formatTime(mediaPlayer.getDuration()));
        if (!(this.activity.progressHandler == null || this.activity.progressRunnable == null)) {
            this.activity.progressHandler.removeCallbacks(this.activity.progressRunnable);
        }
        // Fades from 0 to 1; the listener set below makes the button visible when the fade starts.
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        // fillAfter keeps the button at full opacity once the fade ends instead of snapping back.
        fadeIn.setFillAfter(true);
        this.activity.playPauseButton.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                VideoCompletionListener.this.activity.playPauseButton.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
