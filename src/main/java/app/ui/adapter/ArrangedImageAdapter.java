/*
 * Shows each image in the shared AppController selectedImages list as a numbered thumbnail row
 * with a remove button. The count and each row's image are read from that list every time, so the
 * rows follow it once the adapter is notified. Each bind attaches an ArrangedItemClickListener
 * that removes the image at that row and redraws the whole list. When two or fewer images remain,
 * every row's container is hidden.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.app_data.ImageData;

public class ArrangedImageAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    /**
     * The controller singleton is read once, when the adapter is created.
     */
    public AppController appController = AppController.instance;
    public RequestManager glideManager;

    public ArrangedImageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        glideManager = Glide.with(context);
    }

    @Override
    public int getItemCount() {
        // Read live, so adding or removing selected images changes the row count on the next
        // notify.
        return appController.selectedImages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArrangedViewHolder arrangedHolder = (ArrangedViewHolder) holder;
        arrangedHolder.itemView.setVisibility(View.VISIBLE);
        // If the list has shrunk below this position before a rebind, an empty ImageData stands in
        // rather than throwing.
        ImageData imageData = appController.selectedImages.size() > position ? appController.selectedImages.get(position) : new ImageData();
        glideManager.load(imageData.imagePath).into(arrangedHolder.thumbView);
        // Visibility is set on every bind: with 3 images all containers show, and after a removal
        // leaves 2, the full rebind hides them on both rows.
        if (getItemCount() <= 2) {
            arrangedHolder.container.setVisibility(View.GONE);
        } else {
            arrangedHolder.container.setVisibility(View.VISIBLE);
        }

        // Rows are numbered from 1, so position 0 shows "1".
        arrangedHolder.numberView.setText(String.valueOf(position + 1));
        // The listener keeps the position from this bind; the full refresh after a removal rebinds
        // every row, so later rows get their shifted positions.
        arrangedHolder.removeButton.setOnClickListener(new ArrangedItemClickListener(this, position, imageData));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.grid_selected_item_arrenge, parent, false);
        ArrangedViewHolder holder = new ArrangedViewHolder(view);
        view.setVisibility(View.VISIBLE);
        return holder;
    }

    public class ArrangedViewHolder extends RecyclerView.ViewHolder {

        public TextView numberView;
        public ImageView thumbView;
        public ImageView removeButton;
        public RelativeLayout container;
        public View itemView;

        public ArrangedViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.numberView = view.findViewById(R.id.textNumber);
            this.thumbView = view.findViewById(R.id.ivThumb);
            this.removeButton = view.findViewById(R.id.ivRemove);
            this.container = view.findViewById(R.id.mainrelative);
            // The number text starts invisible; setText in onBindViewHolder does not change that.
            this.numberView.setVisibility(View.INVISIBLE);
        }
    }
}
