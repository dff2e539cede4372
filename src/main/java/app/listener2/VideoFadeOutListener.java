/*
 * Fades the player screen's interAdContainer out over 50 ms, then, through a Handler post 30 ms
 * later, removes all its child views and sets the static APp_opn_new.isShowingAd to false.
 */
package app.listener2;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import in.renvomex.fromphoto.videomaker.APp_opn_new;
import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

public class VideoFadeOutListener implements View.OnClickListener {
    public final VideoPlayAct activity;

    public VideoFadeOutListener(VideoPlayAct videoPlayAct) {
        this.activity = videoPlayAct;
    }

    public void onClick(View view) {
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        animationSet.addAnimation(fadeOut);
        animationSet.setDuration(50);
        this.activity.interAdContainer.startAnimation(animationSet);
        // The 30 ms delay is shorter than the 50 ms fade, so the children are removed while the
        // fade is still running.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                VideoFadeOutListener.this.activity.interAdContainer.removeAllViews();
                APp_opn_new.isShowingAd = false;
            }
        }, 30);
    }
}
