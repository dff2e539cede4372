package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.act.PreviewAct;

/**
 * Lists the frame overlays for PreviewAct. Position 0 holds -1, the no-frame entry.
 */
public class FrameAdapter extends RecyclerView.Adapter {

    public PreviewAct previewActivity;
    public AppController appController;
    public LayoutInflater inflater;
    /**
     * The array order is the display order. An index into this array is what selectedFrame stores
     * and what FrameClickListener passes back as its position.
     */
    public int[] frameResIds = {
            -1,
            R.drawable.f_1,
            R.drawable.f_2,
            R.drawable.f_3,
            R.drawable.f_4,
            R.drawable.f_5,
            R.drawable.f_6,
            R.drawable.f_7,
            R.drawable.f_8,
            R.drawable.f_9,
            R.drawable.f_10,
            R.drawable.f_11,
            R.drawable.f_12,
            R.drawable.f_13,
            R.drawable.f_14,
            R.drawable.f_15
    };
    /**
     * Index of the row last chosen, starting at the applied frame's row. FrameClickListener reads it to
     * refresh the previously ticked row, then overwrites it.
     */
    public int selectedFrame = 0;


    public FrameAdapter(PreviewAct previewAct) {
        previewActivity = previewAct;
        appController = AppController.instance;
        inflater = LayoutInflater.from(previewAct);
        for (int i = 0; i < frameResIds.length; i++) {
            if (frameResIds[i] == previewAct.application.frameResId) selectedFrame = i;
        }
    }


    @Override
    public int getItemCount() {
        return this.frameResIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameViewHolder frameHolder = (FrameViewHolder) holder;

        int frameResId = this.frameResIds[position];

        frameHolder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(appController).load(Integer.valueOf(frameResId)).into(frameHolder.thumbView);
        // The tick follows the frame id actually applied in application.frameResId, not selectedFrame,
        // so rebinding always matches the preview.
        frameHolder.checkBox.setChecked(frameResId == previewActivity.application.frameResId);
        // Frames have no names, so the label in the shared movie_theme_items layout is hidden.
        frameHolder.nameView.setVisibility(View.GONE);
        // The resource id and position are captured per bind, so a recycled row acts on its
        // current entry.
        frameHolder.clickArea.setOnClickListener(new FrameClickListener(this, frameResId, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameViewHolder(inflater.inflate(R.layout.movie_theme_items, parent, false));
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public CheckBox checkBox;
        public ImageView thumbView;
        public View clickArea;
        public View itemView;

        public FrameViewHolder(View view) {
            super(view);
            this.checkBox = view.findViewById(R.id.cbSelect);
            this.thumbView = view.findViewById(R.id.ivThumb);
            this.nameView = view.findViewById(R.id.tvThemeName);
            this.clickArea = view.findViewById(R.id.clickableView);
            this.itemView = view;
        }
    }
}
