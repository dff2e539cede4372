package app.listener2;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.act.LauncherAct;

public final class UpdateStateListener implements InstallStateUpdatedListener {
    public final LauncherAct activity;

    /**
     * Only statuses 2 and 11 are acted on; any other install status is ignored.
     */
    @Override // InstallStateUpdatedListener
    public final void onStateUpdate(InstallState installState) {
        if (installState.installStatus() == 2) {
            installState.bytesDownloaded();
            installState.totalBytesToDownload();
        }
        if (installState.installStatus() == 11) {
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
