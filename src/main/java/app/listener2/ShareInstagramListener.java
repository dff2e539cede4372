/*
 * Click handler that shares the file at the activity's video path through shareVideo, targeting
 * one fixed package name.
 */
package app.listener2;

import android.view.View;

import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

import java.io.File;

public class ShareInstagramListener implements View.OnClickListener {
	public final VideoPlayAct activity;

	public ShareInstagramListener(VideoPlayAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareVideo(new File(activity.videoPath), "com.instagram.android");
	}

}
