package app.listener2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import in.renvomex.fromphoto.videomaker.act.LauncherAct;

/**
 * The exit dialog's rate button: closes the dialog and opens this app's store page.
 */
public class ExitRateListener implements View.OnClickListener {
    public final LauncherAct activity;

    public ExitRateListener(LauncherAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.exitDialog.dismiss();
        // The market: scheme needs a store app installed. Without one, startActivity throws and
        // a toast is shown instead.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
}
