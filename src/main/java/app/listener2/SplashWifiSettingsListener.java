/*
 * Closes the splash screen's internet dialog and tries to open the system Wi-Fi settings with the
 * android.settings.WIFI_SETTINGS action, showing a toast if no activity can handle it.
 */
package app.listener2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import in.renvomex.fromphoto.videomaker.act.SplashScreenAct;

import java.util.Objects;

public class SplashWifiSettingsListener implements View.OnClickListener {
    public final SplashScreenAct activity;

    public SplashWifiSettingsListener(SplashScreenAct splashScreenAct) {
        this.activity = splashScreenAct;
    }

    public void onClick(View view) {
        this.activity.dismissInternetDialog();
        // Cleared as SplashRetryClick does, so the dismiss listener runs its network check and
        // retry even if settings cannot open.
        this.activity.dialogDismissed = false;
        Objects.requireNonNull(this.activity);
        try {
            // An implicit intent; when nothing on the device handles it, startActivity throws
            // ActivityNotFoundException, which is caught below so the click does not crash the
            // splash screen.
            this.activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        } catch (ActivityNotFoundException ignored) {
            Toast.makeText(this.activity, "It cannot open settings!", Toast.LENGTH_LONG).show();
        }
    }
}
