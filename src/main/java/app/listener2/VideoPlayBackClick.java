/*
 * Sends the on-screen back button through the activity's onBackPressed, so it acts like the system
 * back key.
 */
package app.listener2;

import android.view.View;

import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

public class VideoPlayBackClick implements View.OnClickListener {
    public final VideoPlayAct activity;

    public VideoPlayBackClick(VideoPlayAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
