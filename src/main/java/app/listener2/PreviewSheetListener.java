package app.listener2;

import android.view.View;

import in.renvomex.fromphoto.videomaker.act.PreviewAct;

/**
 * Forwards the click to the activity's sheetToggle; holds no state of its own.
 */
public class PreviewSheetListener implements View.OnClickListener {
    public final PreviewAct activity;

    public PreviewSheetListener(PreviewAct previewAct) {
        this.activity = previewAct;
    }

    public void onClick(View view) {
        this.activity.sheetToggle.toggle();
    }
}
