package app.listener2;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import in.renvomex.fromphoto.videomaker.act.LauncherAct;

/**
 * The permission dialog's settings button: closes the dialog and opens this app's details
 * settings, where storage access can be granted. The result comes back to
 * LauncherAct.onActivityResult with code 1001, which checks the permissions again.
 */
public class PermissionSettingsListener implements View.OnClickListener {
    public final LauncherAct activity;

    public PermissionSettingsListener(LauncherAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.permissionDialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 1001);
    }
}
