/*
 * Shows a list of saved videos as rows with a duration label, a Glide thumbnail loaded from the
 * file path, a title and a date. Each row's toolbar menu offers delete and share. Delete asks for
 * confirmation, then removes the entry from the shared list, deletes its file and tells the
 * RecyclerView. Share sends the file to another app through a FileProvider content URI.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.app_data.VideoData;

import app.util.AppStorage;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference and never copied, so the caller's list and this adapter share the same
     * items, and a confirmed delete removes from it directly.
     */
    public ArrayList<VideoData> videos;
    public Context context;
    public int position;

    public VideoListAdapter(Context context,ArrayList<VideoData> videos) {
        this.videos = videos;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        VideoViewHolder holder = (VideoViewHolder) viewHolder;

        holder.durationText.setText(AppStorage.formatDuration(videos.get(i).videoDuration));
        Glide.with(context).load(videos.get(i).videoFullPath).into(holder.thumbnail);
        holder.titleText.setText(videos.get(i).videoName);
        holder.dateText.setText(DateFormat.getDateInstance().format(videos.get(i).dateTaken));

        holder.clickView.setOnClickListener(new VideoPlayClickListener(this, i));

        Toolbar toolbar = holder.toolbar;
        // The menu listener keeps the VideoData object rather than i. notifyItemRemoved shifts the
        // rows below without rebinding them, so a bind-time index could point at a different item.
        toolbar.setOnMenuItemClickListener(new MenuClickListener(videos.get(i)));

        Menu menu = toolbar.getMenu();
        // Recycled holders keep the toolbar's earlier menu, and inflateMenu adds items on top of
        // it; clearing first stops each rebind from duplicating the entries.
        menu.clear();
        toolbar.inflateMenu(R.menu.home_item_exported_video_local_menu);
        // Both items are looked up in the menu just inflated, so the ids must exist in that menu
        // resource.
        styleMenuTitle(menu.findItem(R.id.action_share_native));
        styleMenuTitle(menu.findItem(R.id.action_delete));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params while leaving
        // RecyclerView to attach it.
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_published_video, parent, false));
    }

    /**
     * Wraps the current title in a SpannableString that has no spans and sets it back, so the
     * visible text stays the same.
     */
    public static void styleMenuTitle(MenuItem menuItem) {
        SpannableString title = new SpannableString(menuItem.getTitle());
        menuItem.setTitle(title);
    }


    /**
     * Looks up the row's views once per inflated layout, so each bind can set them without calling
     * findViewById again.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout clickView;
        public ImageView thumbnail;
        public TextView durationText, titleText, dateText;
        public Toolbar toolbar;

        public VideoViewHolder(View itemView) {
            super(itemView);
            clickView = itemView.findViewById(R.id.main_click_view);
            thumbnail = itemView.findViewById(R.id.list_item_video_thumb);
            durationText = itemView.findViewById(R.id.list_item_video_duration);
            titleText = itemView.findViewById(R.id.list_item_video_title);
            dateText = itemView.findViewById(R.id.list_item_video_date);
            toolbar = itemView.findViewById(R.id.list_item_video_toolbar);
        }

    }


    public class MenuClickListener implements Toolbar.OnMenuItemClickListener {

        public VideoData video;

        public MenuClickListener(VideoData video) {
            this.video = video;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Resolved at click time from the stored item, so earlier deletes that moved this row
            // are taken into account.
            int position = videos.indexOf(video);
            Context context = VideoListAdapter.this.context;
            styleMenuTitle(item);
            int id = item.getItemId();
            if (id == R.id.action_delete) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Delete Video !");
                    builder.setMessage("Are you sure to delete " + videos.get(position).videoName + " ?");
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // remove returns the removed item, whose path names the file to
                            // delete. notifyItemRemoved comes after the list change so the
                            // adapter's count and the RecyclerView agree.
                            AppStorage.deleteFile(new File(videos.remove(position).videoFullPath));
                            notifyItemRemoved(position);
                            Toast.makeText(context, "File Deleted Successfully.....", Toast.LENGTH_LONG).show();
                        }
                    });
                    // A null listener just dismisses the dialog and leaves the list and file
                    // untouched.
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
            } else if (id == R.id.action_share_native) {
                    String path = videos.get(position).videoFullPath;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                    // Lets the app that receives the intent read the content URI without holding
                    // storage permission itself.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The body text carries a store link built from this app's package name.
                    String shareBody = context.getResources().getString(R.string.msg_share_app) + " ☺" + "\n\n" +
                            "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // The authority must match a provider declared in the manifest, and the file
                    // must lie under one of its configured paths; otherwise getUriForFile throws
                    // IllegalArgumentException.
                    Uri photoURI = FileProvider.getUriForFile(context, "in.renvomex.fromphoto.videomaker.provider", new File(path));
                    intent.putExtra(Intent.EXTRA_STREAM, photoURI);

                    // Starting the chooser only when some activity resolves avoids an
                    // ActivityNotFoundException on devices with no share target.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(Intent.createChooser(intent, "Share Video"));
                    }
            }
            // Returning false reports the menu click as not consumed.
            return false;
        }
    }


}
