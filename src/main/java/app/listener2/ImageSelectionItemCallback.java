/*
 * Item callback for the image selection list. It ignores the clicked view and item and only makes
 * the activity's imageAdapter rebind all rows from its current data.
 */
package app.listener2;

import android.view.View;

import app.ui.adapter.OnItemClickListener;
import in.renvomex.fromphoto.videomaker.act.ImageSelectionAct;

public class ImageSelectionItemCallback implements OnItemClickListener<Object> {
    public final ImageSelectionAct activity;

    public ImageSelectionItemCallback(ImageSelectionAct activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, Object item) {
        activity.imageAdapter.notifyDataSetChanged();
    }
}
