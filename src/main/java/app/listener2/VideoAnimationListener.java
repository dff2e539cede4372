/*
 * Animation callback for the player screen that makes playPauseButton visible as soon as an
 * animation starts; end and repeat do nothing, so the button keeps the visibility and alpha the
 * animation leaves it with.
 */
package app.listener2;

import android.view.View;
import android.view.animation.Animation;

import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

public class VideoAnimationListener implements Animation.AnimationListener {
    public final VideoPlayAct activity;

    public VideoAnimationListener(VideoPlayAct videoPlayAct) {
        this.activity = videoPlayAct;
    }

    public void onAnimationStart(Animation animation) {
        this.activity.playPauseButton.setVisibility(View.VISIBLE);
    }

    public void onAnimationEnd(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
