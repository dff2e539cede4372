/*
 * Bottom sheet callback for the preview screen. When the sheet reaches the expanded state it
 * starts the activity's shared progress starter, and that starter's started flag keeps a later
 * expansion from starting it again.
 */
package app.listener2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import in.renvomex.fromphoto.videomaker.act.PreviewAct;

public class BottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
	public final PreviewAct activity;

	public BottomSheetCallback(PreviewAct activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChanged(View bottomSheet, int newState) {
		if (newState == BottomSheetBehavior.STATE_EXPANDED) {
			PreviewAct.ProgressStarter progressStarter = activity.progressRunnable;
            if (!progressStarter.started) {
                progressStarter.start();
			}
		}

	}

	@Override
	public void onSlide(View v, float slideOffset) {

	}
}
