package app.videolist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.view.LayoutInflater;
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

import app.util.AppStorage;

import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.app_data.Model_Video;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Adapter over the given video list. The constructor keeps the caller's list reference, so the
 * removal on delete also changes the caller's list.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    public Activity activity;
    public Context context;
    public int selectedPosition;
    public ArrayList<Model_Video> videos;
    /**
     * Static, so it is shared by all adapter instances. It starts at -1 until a row is opened or a
     * delete is requested.
     */
    public static int lastPosition = -1;
    public static boolean videoOpened;

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public RelativeLayout mainClickView;
        public TextView durationLabel;
        public TextView titleText;
        public TextView sizeText;
        public TextView dateText;
        public Toolbar toolbar;

        public VideoViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.list_item_video_thumb);
            this.mainClickView = view.findViewById(R.id.main_click_view);
            this.durationLabel = view.findViewById(R.id.txt_dur);
            this.titleText = view.findViewById(R.id.list_item_video_title);
            this.sizeText = view.findViewById(R.id.list_item_video_duration);
            this.dateText = view.findViewById(R.id.list_item_video_date);
            this.toolbar = view.findViewById(R.id.list_item_video_toolbar);
        }
    }

    /**
     * Finds the MediaStore row whose _data equals path and returns its content Uri. For example,
     * id 42 gives EXTERNAL_CONTENT_URI with "/42" appended. Returns null when there is no cursor
     * or no match.
     */
    public static Uri getVideoUri(String path, Context mContext) {
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    public VideoListAdapter(Context context, ArrayList<Model_Video> videos2, Activity activity2) {
        this.videos = videos2;
        this.context = context;
        this.activity = activity2;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_published_video, parent, false);
        return new VideoViewHolder(view);
    }

    /**
     * Called again for recycled holders, so every listener and the menu are set afresh on each
     * bind.
     */
    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        videos.get(position).getStr_path();
        Glide.with(context).load(new StringBuilder("file://").append(videos.get(position).getStr_thumb()).toString()).into(holder.thumbnail);
        holder.sizeText.setText(Formatter.formatShortFileSize(activity, new File(videos.get(position).getStr_path()).length()));
        holder.durationLabel.setText(AppStorage.formatDuration(videos.get(position).getVideoDuration()));
        holder.dateText.setText(DateFormat.getDateInstance().format(Long.valueOf(videos.get(position).getdate())));
        File file = new File(videos.get(position).getStr_path());
        holder.titleText.setText(file.getName());
        // The position is captured at bind time. It stays correct only while the list is not
        // changed without the row being rebound.
        holder.mainClickView.setOnClickListener(new VideoPlayListener(VideoListAdapter.this, position));
        Toolbar toolbar = holder.toolbar;
        // Holds the video object rather than its index. The index is looked up again on each menu
        // click.
        toolbar.setOnMenuItemClickListener(new VideoMenuListener(videos.get(position)));
        // Cleared first because a recycled holder still carries the items from its previous bind.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.home_item_exported_video_local_menu);
        MenuItem menuItem1 = toolbar.getMenu().findItem(R.id.action_share_native);
        SpannableString s1 = new SpannableString(menuItem1.getTitle());
        menuItem1.setTitle(s1);
        MenuItem menuItem2 = toolbar.getMenu().findItem(R.id.action_delete);
        SpannableString s2 = new SpannableString(menuItem2.getTitle());
        menuItem2.setTitle(s2);
    }

    public class VideoMenuListener implements Toolbar.OnMenuItemClickListener {
        public Model_Video video;

        public VideoMenuListener(Model_Video video2) {
            this.video = video2;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Relies on Model_Video equality. If the video is no longer in the list, this is -1
            // and the get calls below throw.
            int position = videos.indexOf(this.video);
            Activity activity = VideoListAdapter.this.activity;
            app.ui.adapter.VideoListAdapter.styleMenuTitle(menuItem);
            int id = menuItem.getItemId();
            if (id == R.id.action_delete) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Delete Video !");
                StringBuilder sb = new StringBuilder();
                sb.append("Are you sure to delete ");
                sb.append(videos.get(position).getVideoName());
                sb.append(" ?");
                builder.setMessage(sb.toString());
                DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // From API 30 the delete goes through MediaStore.createDeleteRequest, and
                        // the user confirms it in a system dialog. The result returns to the
                        // activity with request code 1000. This branch leaves the list unchanged;
                        // only lastPosition records the row. A video with no MediaStore row has
                        // no Uri to request, so it is deleted directly as below API 30.
                        Uri uri = getVideoUri(videos.get(position).getStr_path(), context);
                        if (Build.VERSION.SDK_INT >= 30 && uri != null) {
                            ArrayList<Uri> urlist = new ArrayList<>();
                            urlist.add(uri);
                            VideoListAdapter.lastPosition = position;
                            try {
                                activity.startIntentSenderForResult(MediaStore.createDeleteRequest(context.getContentResolver(), urlist).getIntentSender(), 1000, null, 0, 0, 0, null);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Below API 30, or without a MediaStore row, the file is deleted
                            // directly. The removed item supplies the path, and the row is dropped
                            // from the list in the same step.
                            AppStorage.deleteFile(new File(videos.remove(position).getStr_path()));
                            VideoListAdapter.this.notifyItemRangeRemoved(position, 1);
                            // The rows below are bound again, so their play listeners get their new
                            // positions.
                            VideoListAdapter.this.notifyItemRangeChanged(position, videos.size() - position);
                            // Duration 1 is Toast.LENGTH_LONG.
                            Toast.makeText(activity, "File Deleted Successfully.....", 1).show();
                        }
                    }
                };
                builder.setPositiveButton("Delete", dialog);
                builder.setNegativeButton("Cancel", null);
                builder.show();
                // Every branch returns false, so the menu click is reported as not handled.
                return false;
            } else if (id != R.id.action_share_native) {
                return false;
            } else {
                String filePath = videos.get(position).getStr_path();
                Intent share = new Intent("android.intent.action.SEND");
                share.setType("video/*");
                share.putExtra("android.intent.extra.SUBJECT", activity.getResources().getString(R.string.app_name));
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
                // content Uri.
                share.setFlags(1);
                share.putExtra("android.intent.extra.TEXT", activity.getResources().getString(R.string.msg_share_app) + "\n\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
                // The authority must match a FileProvider declared for the app, and the file must
                // lie under its configured paths. Otherwise getUriForFile throws
                // IllegalArgumentException.
                share.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, "in.renvomex.fromphoto.videomaker.provider", new File(filePath)));
                // The chooser opens only if some app can handle the send intent. Otherwise the
                // click does nothing.
                if (share.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(Intent.createChooser(share, "Share Video"));
                }
                return false;
            }
        }
    }
}
