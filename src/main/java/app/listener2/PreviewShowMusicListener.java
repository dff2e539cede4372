/*
 * Switches the preview screen to its music panel on click by writing visibility on four layouts
 * that PreviewAct owns and PreviewShowThemesListener also changes.
 */
package app.listener2;

import android.view.View;

import in.renvomex.fromphoto.videomaker.act.PreviewAct;

/**
 * Shows controls and music, hides picker and sheet; PreviewShowThemesListener swaps music and
 * picker.
 */
public class PreviewShowMusicListener implements View.OnClickListener {
    public final PreviewAct activity;

    public PreviewShowMusicListener(PreviewAct previewAct) {
        this.activity = previewAct;
    }

    public void onClick(View view) {
        this.activity.controlsLayout.setVisibility(View.VISIBLE);
        this.activity.musicLayout.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden picker and sheet take no space in the layout.
        this.activity.pickerLayout.setVisibility(View.GONE);
        this.activity.sheetLayout.setVisibility(View.GONE);
    }
}
