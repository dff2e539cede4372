/*
 * Click handler for the video playback screen that shares the file at the activity's video path by
 * passing it, with a fixed target package name, to the activity's shareVideo method.
 */
package app.listener2;

import android.content.pm.PackageManager;
import android.view.View;

import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

import java.io.File;

public class ShareFacebookListener implements View.OnClickListener {
	public final VideoPlayAct activity;

	public ShareFacebookListener(VideoPlayAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			this.activity.getPackageManager().getPackageInfo("com.facebook.orca", PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException unused) {}
		this.activity.shareVideo(new File(this.activity.videoPath), "com.facebook.katana");
	}

}
