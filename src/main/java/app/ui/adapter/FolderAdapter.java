/*
 * Lists image folders, one row per name copied from AppController.allFolders when the adapter is
 * built. Each row takes the first image returned for its folder and shows that image's thumbnail,
 * folderName and foldercount. Taps are handled by FolderClickListener, which stores the folder as
 * the current one and calls the optional itemClickListener. Because the names are a copy, folders
 * added to the controller later only appear in a new adapter.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.app_data.ImageData;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public AppController appController = AppController.instance;
    public RequestManager glideManager;
    public ArrayList<String> folderNames;
    /**
     * Optional callback; FolderClickListener checks it for null before calling it.
     */
    public OnItemClickListener<Object> itemClickListener;


    public FolderAdapter(Context context) {
        // A copy, so the row count stays fixed even if allFolders changes.
        this.folderNames = new ArrayList<>(this.appController.allFolders);
        this.glideManager = Glide.with(context);

        try {
            this.inflater = LayoutInflater.from(context);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return this.folderNames.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderAdapter.FolderViewHolder folderHolder = (FolderAdapter.FolderViewHolder) holder;
        String folderName = this.folderNames.get(position);
        // Every listed folder must have at least one image: get(0) throws
        // IndexOutOfBoundsException on an empty list.
        ImageData imageData = this.appController.getImagesByFolder(folderName).get(0);
        folderHolder.folderNameView.setSelected(true);
        folderHolder.folderNameView.setText(imageData.folderName);
        // Prepending "" makes the count a String, so setText shows it as text; an int passed
        // directly would be read as a string resource id.
        folderHolder.folderCountView.setText("" + imageData.foldercount);
        this.glideManager.load(imageData.imagePath).into(folderHolder.thumbView);
        // The listener carries the folder name and its first image, for the selection and the
        // callback.
        folderHolder.clickArea.setOnClickListener(new FolderClickListener(this, folderName, imageData));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderAdapter.FolderViewHolder(inflater.inflate(R.layout.items, parent, false));
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        public TextView folderNameView;
        public ImageView thumbView;
        public View clickArea;
        public TextView folderCountView;
        public View itemView;

        public FolderViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.thumbView = view.findViewById(R.id.imageView1);
            this.folderNameView = view.findViewById(R.id.textView1);
            this.folderCountView = view.findViewById(R.id.textView2);
            this.clickArea = view.findViewById(R.id.clickableView);
        }
    }
}
