/*
 * Removes the tapped image from the shared selection and passes it to the optional callback. In
 * edit mode it also records the lowest affected position and warns when the removal leaves the
 * minimum. Every row is then redrawn so positions and remove frames are current.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.Toast;

import in.renvomex.fromphoto.videomaker.act.ImageSelectionAct;
import in.renvomex.fromphoto.videomaker.app_data.ImageData;

public class SelectedImageRemoveListener implements View.OnClickListener {
    public final SelectedImageAdapter adapter;
    public final ImageData imageData;
    public final int position;

    public SelectedImageRemoveListener(SelectedImageAdapter adapter, ImageData imageData, int position) {
        this.adapter = adapter;
        this.imageData = imageData;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.appController.isEditMode) {
            // Tracked only in edit mode, and only ever lowered: removing position 5 lowers
            // minPosition to at most 4.
            adapter.appController.minPosition = Math.min(adapter.appController.minPosition, Math.max(0, position - 1));
        }

        adapter.appController.removeSelectedImage(position);
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(view, imageData);
        }
        // Checked after the removal, so the warning shows when it brought an edit-mode selection
        // down to three or fewer, for example from 4 to 3.
        if (adapter.isMinimumReached()) {
            Toast.makeText(adapter.activity, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
        }
        adapter.notifyDataSetChanged();
    }
}
