package app.listener2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import in.renvomex.fromphoto.videomaker.act.PreviewAct;

/**
 * Applies the seconds per photo bound to one sheet row, then updates the sheet.
 */
public class PreviewSheetItemListener implements View.OnClickListener {
    public final PreviewAct.DurationAdapter sheet;
    public final float secondsPerPhoto;

    public PreviewSheetItemListener(PreviewAct.DurationAdapter sheet, float secondsPerPhoto) {
        this.sheet = sheet;
        this.secondsPerPhoto = secondsPerPhoto;
    }

    public void onClick(View view) {
        // Both fields take the same value, so secondsPerPhoto and application.imageDuration stay in step.
        this.sheet.owner.secondsPerPhoto = this.secondsPerPhoto;
        this.sheet.owner.application.imageDuration = this.secondsPerPhoto;
        // refresh the sheet's items
        this.sheet.notifyDataSetChanged();
        this.sheet.owner.sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        this.sheet.owner.sheetToggle.toggle();
    }
}
