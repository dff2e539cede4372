/*
 * Sends every click on the view it is attached to into the activity's onButtonClick, without
 * checking which view was clicked.
 */
package app.listener2;

import android.view.View;

import in.renvomex.fromphoto.videomaker.act.ImageSelectionAct;

public class ImageSelectionClick implements View.OnClickListener {
    public final ImageSelectionAct activity;

    public ImageSelectionClick(ImageSelectionAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onButtonClick();
    }
}
