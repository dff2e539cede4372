/*
 * Shows playPauseButton while an animation runs and hides it with INVISIBLE when the animation
 * ends, so the button keeps its layout space and nothing around it shifts; repeats change nothing.
 */
package app.listener2;

import android.view.View;
import android.view.animation.Animation;

import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

public class VideoFadeListener implements Animation.AnimationListener {
    public final VideoPlayAct activity;

    public VideoFadeListener(VideoPlayAct videoPlayAct) {
        this.activity = videoPlayAct;
    }

    public void onAnimationStart(Animation animation) {
        this.activity.playPauseButton.setVisibility(View.VISIBLE);
    }

    public void onAnimationEnd(Animation animation) {
        this.activity.playPauseButton.setVisibility(View.INVISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
