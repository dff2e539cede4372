/*
 * Switches the preview screen to its themes picker on click by writing visibility on the same four
 * PreviewAct layouts that PreviewShowMusicListener sets.
 */
package app.listener2;

import android.view.View;

import in.renvomex.fromphoto.videomaker.act.PreviewAct;

/**
 * Shows controls and picker, hides music and sheet; PreviewShowMusicListener swaps picker and
 * music.
 */
public class PreviewShowThemesListener implements View.OnClickListener {
    public final PreviewAct activity;

    public PreviewShowThemesListener(PreviewAct previewAct) {
        this.activity = previewAct;
    }

    public void onClick(View view) {
        this.activity.controlsLayout.setVisibility(View.VISIBLE);
        this.activity.pickerLayout.setVisibility(View.VISIBLE);
        // All four layouts are set on every click, so the result is the same whichever panel was
        // showing before.
        this.activity.musicLayout.setVisibility(View.GONE);
        this.activity.sheetLayout.setVisibility(View.GONE);
    }
}
