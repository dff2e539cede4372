package app.listener2;

import android.content.DialogInterface;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.util.AppStorage;
import app.videolist.VideoListAdapter;
import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

import java.util.ArrayList;

/**
 * Asks for confirmation before deleting the video open in VideoPlayAct; nothing is deleted unless
 * the user picks Delete.
 */
public class DeleteVideoListener implements View.OnClickListener {
    public final VideoPlayAct activity;

    public DeleteVideoListener(VideoPlayAct videoPlayAct) {
        this.activity = videoPlayAct;
    }

    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Delete Video !");
        builder.setMessage("Are you sure to delete " + this.activity.videoFile.getName() + " ?");
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // From API 30 the delete is a MediaStore request the user must approve; the result
                // returns to the activity under request code 1000. A video with no MediaStore row
                // has no Uri to request, so it is deleted directly as below API 30.
                Uri uri = VideoListAdapter.getVideoUri(DeleteVideoListener.this.activity.videoFile.getAbsolutePath(), DeleteVideoListener.this.activity);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && uri != null) {
                    // from Android 11 on, the user has to confirm the delete request
                    ArrayList<Uri> urlArraylist = new ArrayList<>();
                    urlArraylist.add(uri);
                    try {
                        DeleteVideoListener.this.activity.startIntentSenderForResult(MediaStore.createDeleteRequest(DeleteVideoListener.this.activity.getContentResolver(), urlArraylist).getIntentSender(), 1000, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Below API 30, or without a MediaStore row, the file is removed directly and the
                    // player screen closes.
                    AppStorage.deleteFile(DeleteVideoListener.this.activity.videoFile);
                    Toast.makeText(DeleteVideoListener.this.activity, "File Deleted Successfully.....", Toast.LENGTH_LONG).show();
                    DeleteVideoListener.this.activity.finish();
                }
                // Set after either branch, even when sending the request fails.
                VideoPlayAct.adDisplayed = true;
            }
        };
        builder.setPositiveButton("Delete", confirmListener);
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }
}
