/*
 * Opens a folder from the folder list: stores its name as the shared selectedFolder, which
 * FolderImageAdapter reads for its rows. It then calls the optional callback with the folder's
 * first image and switches ImageSelectionAct's static views from the album list to the image list.
 */
package app.ui.adapter;

import android.view.View;

import in.renvomex.fromphoto.videomaker.act.ImageSelectionAct;
import in.renvomex.fromphoto.videomaker.app_data.ImageData;

public class FolderClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final String folderName;
    public final ImageData imageData;

    public FolderClickListener(FolderAdapter adapter, String folderName, ImageData imageData) {
        this.adapter = adapter;
        this.folderName = folderName;
        this.imageData = imageData;
    }

    @Override
    public void onClick(View view) {
        adapter.appController.selectedFolder = folderName;
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(view, imageData);
        }
        adapter.notifyDataSetChanged();
        ImageSelectionAct.albumList.setVisibility(View.GONE);
        ImageSelectionAct.imageAlbumList.setVisibility(View.VISIBLE);
    }
}
