/*
 * Lists every ThemeType constant in declaration order with its drawable thumbnail, its toString
 * name and a tick on the one equal to AppController.selectedTheme. The tick is worked out from the
 * controller on each bind, so it moves once ThemeSelectClickListener changes selectedTheme and
 * calls notifyDataSetChanged. Glide loads are tied to the AppController context rather than the
 * activity.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.util.ThemeType;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.act.PreviewAct;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemeListAdapter extends RecyclerView.Adapter {

    public AppController appController;
    public LayoutInflater inflater;
    public PreviewAct previewActivity;
    public ArrayList<ThemeType> themes;

    public ThemeListAdapter(PreviewAct activity) {
        this.appController = AppController.instance;
        this.previewActivity = activity;
        // Copied into a list in enum declaration order, which is also the display order.
        this.themes = new ArrayList<>(Arrays.asList(ThemeType.values()));
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return this.themes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeListAdapter.ThemeListViewHolder themeHolder = (ThemeListAdapter.ThemeListViewHolder) holder;
        ThemeType theme = this.themes.get(position);
        // Boxing the id makes Glide load it as a drawable resource.
        Glide.with(this.appController).load(Integer.valueOf(theme.getThemeDrawable())).into(themeHolder.thumbView);
        themeHolder.nameView.setText(theme.toString());
        // Comparing references is enough because each enum constant exists once.
        themeHolder.checkBox.setChecked(theme == this.appController.selectedTheme);
        // Only the position is stored; the listener reads the theme back from the list when
        // tapped.
        themeHolder.clickArea.setOnClickListener(new ThemeSelectClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeListAdapter.ThemeListViewHolder(inflater.inflate(R.layout.movie_theme_items, parent, false));
    }

    public class ThemeListViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public ImageView thumbView;
        public TextView nameView;
        public View clickArea;
        public View itemView;

        public ThemeListViewHolder(View view) {
            super(view);
            this.checkBox = view.findViewById(R.id.cbSelect);
            this.thumbView = view.findViewById(R.id.ivThumb);
            this.nameView = view.findViewById(R.id.tvThemeName);
            this.clickArea = view.findViewById(R.id.clickableView);
            this.itemView = view;
        }
    }
}
