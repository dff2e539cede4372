/*
 * Click handler for the preview screen's create button. It lets creation go ahead only once the
 * preview progress bar's secondary progress has reached its maximum; otherwise it shows a
 * non-cancelable notice. On the go-ahead path it ensures the watermark PNG exists in the service's
 * data directory, stops the preview's progress updates, starts CreateVideoService and replaces the
 * task with ProgressAct.
 */
package app.listener2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.act.PreviewAct;
import in.renvomex.fromphoto.videomaker.act.ProgressAct;
import in.renvomex.fromphoto.videomaker.app_service.CreateVideoService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CreateVideoClickListener implements View.OnClickListener {
	public final PreviewAct activity;

	public CreateVideoClickListener(PreviewAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PreviewAct act = this.activity;

		act.videoProgress.getSecondaryProgress();
		// For example, with max 100 and secondary progress 80, the notice is shown and nothing
		// else happens; at 100 the create path runs.
		if (act.videoProgress.getMax() > act.videoProgress.getSecondaryProgress()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setCancelable(false);
			builder.setMessage("You must have to play full video first time to create video please play full video to sure the video...")
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			builder.create().show();

		} else {
			// Write the watermark image once so the video service can use it.
			if (!new File(CreateVideoService.getDataDirectoryPath(act) + act.getString(R.string.app_mark)).exists()) {

				// The drawable is scaled to 100 by 100 pixels without filtering; PNG is lossless,
				// so the quality argument 100 is ignored.
				Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(act.getResources(), R.drawable.appwatermark), 100, 100, false);
				try (FileOutputStream outputStream = new FileOutputStream(CreateVideoService.getDataDirectoryPath(act) + act.getString(R.string.app_mark))) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
					outputStream.flush();
				} catch (IOException e) {
					// A write failure is only printed, and the service is still started below.
					e.printStackTrace();
				}
			}
			act.handler.removeCallbacks(act.progressRunnable);
			act.startService(new Intent(act, CreateVideoService.class));

			Intent progressIntent = new Intent(act.appContext, ProgressAct.class);
			// NEW_TASK with CLEAR_TASK clears the existing task, so back does not return to the
			// finished preview.
			progressIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			act.startActivity(progressIntent);
			act.finish();
		}

	}

}
