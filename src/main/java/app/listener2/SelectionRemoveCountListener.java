package app.listener2;

import android.view.View;

import app.ui.adapter.OnItemClickListener;
import in.renvomex.fromphoto.videomaker.act.ImageSelectionAct;

/**
 * Refreshes the selected-count label after a selected image is removed; the clicked view and item
 * are ignored.
 */
public class SelectionRemoveCountListener implements OnItemClickListener<Object> {
    public final ImageSelectionAct activity;

    public SelectionRemoveCountListener(ImageSelectionAct imageSelectionAct) {
        this.activity = imageSelectionAct;
    }

    @Override
    public void onItemClick(View view, Object o) {
        // Count is appController.selectedImages.size(), e.g. three picks show "Selected Images : 3".
        this.activity.imageCountText.setText(new StringBuilder("Selected Images : ").append(this.activity.appController.selectedImages.size()).toString());
        // refresh the adapter's items
        this.activity.imageAdapter.notifyDataSetChanged();
    }
}
