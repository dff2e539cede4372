/*
 * Closes the launcher's exit dialog and does nothing else, so the launcher activity stays open.
 */
package app.listener2;

import android.view.View;

import in.renvomex.fromphoto.videomaker.act.LauncherAct;

public class LauncherDismissClick implements View.OnClickListener {
    public final LauncherAct activity;

    public LauncherDismissClick(LauncherAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.exitDialog.dismiss();
    }
}
