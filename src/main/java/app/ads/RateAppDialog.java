/*
 * Shows a rating dialog with five tappable star images, a share button, an OK button and a close
 * button. Tapping a star sets selectedRating from 1 to 5 and redraws the stars. OK raises a stored
 * counter and opens the app's store page, share sends a text chooser, and close just dismisses. A
 * partial wake lock is taken in onCreate and released in onStop.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.videolist.VideoListAdapter;

import in.renvomex.fromphoto.videomaker.R;

public class RateAppDialog extends Dialog implements android.view.View.OnClickListener {

    public Activity activity;
    public TextView okButton;
    public ImageView closeButton;
    public TextView shareButton;
    public ImageView oneStarView;
    public ImageView twoStarView;
    public ImageView threeStarView;
    public ImageView fourStarView;
    public ImageView fiveStarView;
    public int rateCount;
    public SharedPreferences prefs;
    public PowerManager.WakeLock wakeLock;

    /**
     * Index i is filled when i is below selectedRating; with 3, stars 0 to 2 show star and stars 3
     * to 4 show start_blank. starViews must be filled, as onCreate does, before this runs.
     */
    public final void updateStars() {
        for (int i = 0; i < 5; i++) {
            if (i < selectedRating) {
                starViews[i].setImageResource(R.drawable.star);
            } else {
                starViews[i].setImageResource(R.drawable.start_blank);
            }
        }
    }
    public ImageView[] starViews = new ImageView[5];
    public int selectedRating = 3; // Default 3 stars
    public RateAppDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    public void onClick(View v) {

        // Views are matched by ID; a tap on any other view that uses this listener leaves the
        // rating unchanged.
        if (v.getId() == R.id.one_call_result_imageView) {

            selectedRating = 1;
            updateStars();

        } else if (v.getId() == R.id.two_call_result_imageView) {

            selectedRating = 2;
            updateStars();

        } else if (v.getId() == R.id.three_call_result_imageView) {

            selectedRating = 3;
            updateStars();
        } else if (v.getId() == R.id.four_call_result_imageView) {
            selectedRating = 4;
            updateStars();

        } else if (v.getId() == R.id.five_call_result_imageView) {

            selectedRating = 5;
            updateStars();

        }
    }

    @SuppressLint({"InvalidWakeLockTag", "ClickableViewAccessibility", "ResourceType"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rate_app_dialog);
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(back);

        // Held while the dialog is open; released in onStop when it is dismissed.
        wakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MyWakeLock");
        // Acquired without a timeout, so it stays held until onStop releases it.
        wakeLock.acquire();

        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Read once here; OK writes this value plus one, so a change made by other code while the
        // dialog is open is overwritten.
        rateCount = prefs.getInt("firsttimerate", 0);

        okButton = findViewById(R.id.tv_ok);
        closeButton = findViewById(R.id.close);
        shareButton = findViewById(R.id.share_app);

        oneStarView = findViewById(R.id.one_call_result_imageView);
        twoStarView = findViewById(R.id.two_call_result_imageView);
        threeStarView = findViewById(R.id.three_call_result_imageView);
        fourStarView = findViewById(R.id.four_call_result_imageView);
        fiveStarView = findViewById(R.id.five_call_result_imageView);

        oneStarView.setOnClickListener(this);
        twoStarView.setOnClickListener(this);
        threeStarView.setOnClickListener(this);
        fourStarView.setOnClickListener(this);
        fiveStarView.setOnClickListener(this);

        // Filled in rating order; updateStars treats index i as the view for i+1 stars.
        starViews[0] = oneStarView;
        starViews[1] = twoStarView;
        starViews[2] = threeStarView;
        starViews[3] = fourStarView;
        starViews[4] = fiveStarView;

        updateStars(); // Default: 3 stars selected

        closeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close clears VideoListAdapter.videoOpened before dismissing; a flag that is
                // already false stays false.
                if(VideoListAdapter.videoOpened){
                    VideoListAdapter.videoOpened = false;
                }
                dismiss();
            }
        });
        shareButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
                // The body is the localized share message, a separator and the store listing
                // address built from the package name.
                String shareBody = activity.getResources().getString(R.string.msg_share_app) + " : \u263A\n";
                shareBody = shareBody + new StringBuilder("   https://play.google.com/store/apps/details?id=")
                        .append(activity.getPackageName()).toString();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // Wrapping the intent in a chooser lets the user pick the target app instead of
                // relying on one default handler.
                activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getString(R.string.app_name)));
            }
        });

        okButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(VideoListAdapter.videoOpened){
                    VideoListAdapter.videoOpened = false;
                }

                SharedPreferences.Editor edit = prefs.edit();
                // Example: with 2 stored at onCreate, 3 is written; commit writes synchronously
                // before the store page is opened.
                edit.putInt("firsttimerate", rateCount + 1);
                edit.commit();

                // The market scheme is served by an installed store app; when none can handle it,
                // startActivity throws ActivityNotFoundException and the catch shows a toast
                // instead.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%s", activity.getPackageName())));
                try {
                    activity.startActivity(browserIntent);
                    Toast.makeText(activity, "Thanks for rating....", Toast.LENGTH_SHORT).show();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, " unable to find market app", Toast.LENGTH_LONG).show();
                }
                // Runs on both the success path and the failure path.
                dismiss();

            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing a lock that is not held throws, so this check keeps a stop without a held lock
        // harmless.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
