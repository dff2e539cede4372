package app.listener2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import in.renvomex.fromphoto.videomaker.act.SplashScreenAct;

/**
 * Sends the user from the no-internet dialog to the system data roaming settings.
 */
public class SplashDataRoamingClick implements View.OnClickListener {
    public final SplashScreenAct activity;

    public SplashDataRoamingClick(SplashScreenAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the settings launch, so its dismiss listener runs even if
        // settings cannot open; dialogDismissed is cleared for that, as in SplashRetryClick.
        activity.dismissInternetDialog();
        activity.dialogDismissed = false;
        try {
            // Devices without this settings screen throw ActivityNotFoundException, and both
            // catches show the same toast.
            activity.startActivity(new Intent("android.settings.DATA_ROAMING_SETTINGS"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "It cannot open settings!", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(activity, "It cannot open settings!", Toast.LENGTH_LONG).show();
        }
    }
}
