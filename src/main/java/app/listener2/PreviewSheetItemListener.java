package app.listener2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import in.renvomex.fromphoto.videomaker.act.PreviewAct;

/**
 * Applies the zoom value bound to one sheet item, then updates the sheet.
 */
public class PreviewSheetItemListener implements View.OnClickListener {
    public final PreviewAct.DurationAdapter sheetItem;
    public final float zoom;

    public PreviewSheetItemListener(PreviewAct.DurationAdapter zoomSheet, float f) {
        this.sheetItem = zoomSheet;
        this.zoom = f;
    }

    public void onClick(View view) {
        // Both fields take the same value, so secondsPerPhoto and application.imageDuration stay in step.
        this.sheetItem.owner.secondsPerPhoto = this.zoom;
        this.sheetItem.owner.application.imageDuration = this.zoom;
        // refresh the sheet's items
        this.sheetItem.notifyDataSetChanged();
        this.sheetItem.owner.sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        this.sheetItem.owner.sheetToggle.toggle();
    }
}
