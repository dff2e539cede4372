/*
 * Click handler for the update snackbar's RESTART action; it asks the launcher activity's app
 * update manager to complete the downloaded update.
 */
package app.listener2;

import android.view.View;

import in.renvomex.fromphoto.videomaker.act.LauncherAct;

public final class AppUpdateClickListener implements View.OnClickListener {
    public final LauncherAct activity;

    @Override public final void onClick(View v) {
        this.activity.appUpdateManager.completeUpdate();
    }

    public AppUpdateClickListener(LauncherAct launcherAct) {
        this.activity = launcherAct;
    }
}
