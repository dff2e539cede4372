/*
 * Adds a tapped folder image to the shared selection, up to 25 entries, and increments that
 * image's imageCount for the badge drawn by FolderImageAdapter. The same image can be added more
 * than once, each add counting again.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.Toast;

import in.renvomex.fromphoto.videomaker.app_data.ImageData;

public class ImageSelectClickListener implements View.OnClickListener {
    public final FolderImageAdapter adapter;
    public final FolderImageAdapter.FolderImageViewHolder holder;
    public final ImageData imageData;
    public final int position;

    public ImageSelectClickListener(FolderImageAdapter adapter, FolderImageAdapter.FolderImageViewHolder holder, ImageData imageData, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.imageData = imageData;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A null drawable means no image is showing in this row's thumbnail, for example when the
        // file could not be decoded; such taps are refused.
        if (holder.thumbView.getDrawable() == null) {
            Toast.makeText(adapter.appController, "Image currpted or not support.", Toast.LENGTH_LONG).show();
            return;
        }
        // Checked before adding: with 24 selected the add succeeds and makes 25; at 25 every later
        // tap shows the limit toast.
        if (adapter.appController.selectedImages.size() < 25) {
            adapter.appController.selectedImages.add(imageData);
            imageData.imageCount++;
            // Only this row is rebound, to redraw its badge with the new count.
            adapter.notifyItemChanged(position);
            if (adapter.itemClickListener != null) {
                adapter.itemClickListener.onItemClick(view, imageData);
            }
        } else {
            Toast.makeText(adapter.appController, "Maximum image select 25.", Toast.LENGTH_LONG).show();
        }
    }
}
