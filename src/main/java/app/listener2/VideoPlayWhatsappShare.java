/*
 * Shares the video at the activity's videoPath by passing shareVideo a File for that path and a
 * fixed package name string.
 */
package app.listener2;

import android.view.View;

import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

import java.io.File;

public class VideoPlayWhatsappShare implements View.OnClickListener {
    public final VideoPlayAct activity;

    public VideoPlayWhatsappShare(VideoPlayAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareVideo(new File(activity.videoPath), "com.whatsapp");
    }
}
