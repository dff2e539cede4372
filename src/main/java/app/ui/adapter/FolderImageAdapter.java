/*
 * Shows the images of the folder named by AppController.selectedFolder, each with a badge counting
 * how often it has been added to the selection. The count and items are looked up from the
 * controller on every call, so changing selectedFolder and notifying shows the other folder. Taps
 * go to ImageSelectClickListener, which adds the image and increments its imageCount.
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

public class FolderImageAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public AppController appController = AppController.instance;
    public RequestManager glideManager;
    public OnItemClickListener<Object> itemClickListener;

    public FolderImageAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.glideManager = Glide.with(context);
    }

    @Override
    public int getItemCount() {
        // Looks the folder up on each call, so the count always belongs to the current
        // selectedFolder.
        return this.appController.getImagesByFolder(this.appController.selectedFolder).size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderImageViewHolder itemHolder = (FolderImageViewHolder) holder;
        // The position indexes the same per-folder list that getItemCount measured; it only
        // matches if selectedFolder has not changed since the last notify.
        ImageData item = appController.getImagesByFolder(appController.selectedFolder).get(position);

        itemHolder.countView.setSelected(true);
        // A count of 0 shows no text; otherwise it is padded to two digits: 3 gives "03", 12 gives
        // "12", 125 gives "125".
        itemHolder.countView.setText(item.imageCount == 0 ? "" : String.format("%02d", item.imageCount));
        glideManager.load(item.imagePath).into(itemHolder.thumbView);
        // Resource 0 removes the background, so only images added at least once show the circle.
        itemHolder.countView.setBackgroundResource(item.imageCount == 0 ? 0 : R.drawable.circle_bg);
        // The holder and position go along so the listener can check the loaded thumbnail and
        // refresh just this row.
        itemHolder.clickArea.setOnClickListener(new ImageSelectClickListener(this, itemHolder, item, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.items_by_folder, parent, false);
        return new FolderImageViewHolder(rootView);
    }

    public class FolderImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;
        public TextView countView;
        public View clickArea;
        public View itemView;

        public FolderImageViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.thumbView = view.findViewById(R.id.imageView1);
            this.countView = view.findViewById(R.id.textView1);
            this.clickArea = view.findViewById(R.id.clickableView);
        }
    }
}
