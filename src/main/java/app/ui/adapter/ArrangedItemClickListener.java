/*
 * Removes one image from the shared selection when its remove button is tapped, records the lowest
 * affected position, marks the images as edited and redraws every row.
 */
package app.ui.adapter;

import android.view.View;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.app_data.ImageData;

public class ArrangedItemClickListener implements View.OnClickListener {
    public final ArrangedImageAdapter adapter;
    public final int position;
    public final ImageData imageData;

    public ArrangedItemClickListener(ArrangedImageAdapter adapter, int position, ImageData imageData) {
        this.adapter = adapter;
        this.position = position;
        this.imageData = imageData;
    }

    @Override
    public void onClick(View view) {
        // minPosition only ever moves down, to one before the removed index: removing position 3
        // with minPosition 10 gives min(10, 2) = 2; removing position 0 gives max(0, -1) = 0.
        adapter.appController.minPosition = Math.min(adapter.appController.minPosition, Math.max(0, position - 1));
        AppController.imagesEdited = true;
        adapter.appController.removeSelectedImage(position);
        // A full refresh is needed because every row after the removed one changes its number and
        // captured position.
        adapter.notifyDataSetChanged();
    }
}
