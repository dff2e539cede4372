/*
 * Confirms exit from the launcher. It closes the exit dialog, clears the static app-open ad
 * reference, and finishes this activity together with those below it that share its affinity.
 */
package app.listener2;

import android.view.View;

import in.renvomex.fromphoto.videomaker.Open_splashad;
import in.renvomex.fromphoto.videomaker.act.LauncherAct;

public class LauncherExitAndClose implements View.OnClickListener {
    public final LauncherAct activity;

    public LauncherExitAndClose(LauncherAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.exitDialog.dismiss();
        Open_splashad.appOpenAd = null;
        activity.finishAffinity();
    }
}
