/*
 * Install state listener for the in-app update flow started by the launcher activity. Once the
 * download finishes, it shows a snackbar on the activity_main view whose RESTART action hands
 * control to AppUpdateClickListener, which completes the update.
 */
package app.listener2;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.act.LauncherAct;

public final class UpdateStateListener implements InstallStateUpdatedListener {
    /**
     * Launcher activity that supplies the snackbar's anchor view and colour resource, and the
     * activity passed to the RESTART action's listener.
     */
    public final LauncherAct activity;

    /**
     * Only statuses DOWNLOADING and DOWNLOADED are acted on; any other install status is ignored.
     */
    @Override // InstallStateUpdatedListener
    public final void onStateUpdate(InstallState installState) {
        if (installState.installStatus() == InstallStatus.DOWNLOADING) {
            installState.bytesDownloaded();
            installState.totalBytesToDownload();
        }
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            // An indefinite snackbar whose RESTART action completes the downloaded update.
            Snackbar.make(activity.findViewById(R.id.activity_main), "App Update Alomost done.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RESTART", new AppUpdateClickListener(activity))
                    .setActionTextColor(activity.getResources().getColor(R.color.next_color))
                    .show();
        }
    }

    public UpdateStateListener(LauncherAct launcherAct) {
        this.activity = launcherAct;
    }
}
