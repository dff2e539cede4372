/*
 * Exit button of the launcher's permission dialog. It cancels the dialog, which also fires any
 * cancel listener, then finishes this activity and those below it with the same affinity.
 */
package app.listener2;

import android.view.View;

import in.renvomex.fromphoto.videomaker.act.LauncherAct;

public class LauncherExitClick implements View.OnClickListener {
    public final LauncherAct activity;

    public LauncherExitClick(LauncherAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.permissionDialog.cancel();
        activity.finishAffinity();
    }
}
