/*
 * Click handler that shares the played video through the system share chooser. The video is
 * attached as a content URI from FileProvider, with the app name as subject and a share message
 * plus a store link built from the package name.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

import java.io.File;

public class ShareVideoListener implements View.OnClickListener {

	public final VideoPlayAct activity;

	public ShareVideoListener(VideoPlayAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		VideoPlayAct act = this.activity;
		String path = act.videoPath;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("video/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, act.getResources().getString(R.string.app_name));
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_TEXT,
				act.getResources().getString(R.string.msg_share_app)
						+ "\n\nhttps://play.google.com/store/apps/details?id=" + act.getPackageName());
		// The authority string must match the provider declared for the app, or getUriForFile
		// throws IllegalArgumentException.
		intent.putExtra(Intent.EXTRA_STREAM,
				FileProvider.getUriForFile(act, "in.renvomex.fromphoto.videomaker.provider", new File(path)));
		// When no installed app can handle the send intent, the click does nothing.
		if (intent.resolveActivity(act.getPackageManager()) != null) {
			act.startActivity(Intent.createChooser(intent, "Share Video"));
		}
	}

}
