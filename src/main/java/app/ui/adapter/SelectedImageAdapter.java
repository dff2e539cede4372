/*
 * Shows the shared selectedImages as thumbnails, each with a remove frame handled by
 * SelectedImageRemoveListener. The count and images are read live from AppController, and each
 * removal ends in a full refresh so every row's captured position and remove frame are redrawn. In
 * edit mode, once three or fewer images remain, the remove frames are hidden so taps cannot take
 * the selection lower. Outside edit mode the remove frame is always shown.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.act.ImageSelectionAct;
import in.renvomex.fromphoto.videomaker.app_data.ImageData;

public class SelectedImageAdapter extends RecyclerView.Adapter {

    public Activity activity;
    public AppController appController;
    public LayoutInflater inflater;
    public OnItemClickListener<Object> itemClickListener;
    public RequestManager glideManager;

    public SelectedImageAdapter(Activity activity) {
        this.activity = activity;
        this.appController = AppController.instance;
        this.inflater = LayoutInflater.from(activity);
        // The activity passed in must be a FragmentActivity, or this cast throws
        // ClassCastException.
        glideManager = Glide.with((FragmentActivity) this.activity);
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so changes show up after a notify.
        return this.appController.selectedImages.size();
    }

    // 0 for a selected image, 1 for an empty placeholder slot
    @Override
    public int getItemViewType(int position) {
        return position < this.appController.selectedImages.size() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectedImageAdapter.SelectedViewHolder selectedHolder = (SelectedImageAdapter.SelectedViewHolder) holder;
        if (this.getItemViewType(position) == 1) {
            selectedHolder.itemView.setVisibility(View.INVISIBLE);
        } else {
            selectedHolder.itemView.setVisibility(View.VISIBLE);
            ImageData imageData;
            // If the list shrank before this rebind, an empty ImageData is used instead of
            // throwing.
            if (this.appController.selectedImages.size() > position) {
                imageData = this.appController.selectedImages.get(position);
            } else {
                imageData = new ImageData();
            }

            this.glideManager.load(imageData.imagePath).into(selectedHolder.thumbView);
            // Evaluated on every bind: in edit mode with 4 images the frames show; after one
            // removal leaves 3, the full refresh hides them on every row.
            if (this.isMinimumReached()) {
                selectedHolder.removeFrame.setVisibility(View.GONE);
            } else {
                selectedHolder.removeFrame.setVisibility(View.VISIBLE);
            }

            // The listener keeps this bind's position; the full refresh after each removal updates
            // it for the shifted rows.
            selectedHolder.removeFrame.setOnClickListener(new SelectedImageRemoveListener(this, imageData, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.grid_selected_item, parent, false);
        SelectedImageAdapter.SelectedViewHolder holder = new SelectedImageAdapter.SelectedViewHolder(view);
        if (viewType == 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        return holder;
    }

    /**
     * True only in edit mode with at most 3 images: 3 in edit mode gives true, 4 gives false, and
     * any count outside edit mode gives false.
     */
    public boolean isMinimumReached() {
        return this.appController.selectedImages.size() <= 3 && this.appController.isEditMode;
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;
        public FrameLayout removeFrame;
        public View itemView;

        public SelectedViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.thumbView = view.findViewById(R.id.ivThumb);
            this.removeFrame = view.findViewById(R.id.ivRemove);
        }
    }
}
