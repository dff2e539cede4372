package app.listener2;

import android.app.NotificationManager;
import android.content.DialogInterface;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.act.PreviewAct;

public class ExitDialogListener implements DialogInterface.OnClickListener {

	public final PreviewAct activity;

	public ExitDialogListener(PreviewAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Forgets the picked images, their badges and frames and cancels notification 1001 before
		// finishing, so the shared selection does not carry over.
		activity.appContext.clearAllSelection();
		AppController.previewClosed = true;
		((NotificationManager) activity.getSystemService("notification")).cancel(1001);
		activity.finish();
		// The event is logged after finish is requested, because finish does not end this method.
		AnalyticsLogger.logEvent(AppController.instance, "Preview_onback", "Preview_onback");
	}
}
