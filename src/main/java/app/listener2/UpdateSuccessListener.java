/*
 * Success callback for the launcher's app update info request. When an update is available and the
 * store allows either update type, it starts a flexible update flow with asset pack deletion
 * allowed, using the activity's update manager and request code.
 */
package app.listener2;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import in.renvomex.fromphoto.videomaker.act.LauncherAct;

public final class UpdateSuccessListener implements OnSuccessListener<AppUpdateInfo> {
    public final LauncherAct activity;

    @Override public final void onSuccess(AppUpdateInfo appUpdateInfo) {
        // The update flow starts only when an update is available and either the immediate or
        // the flexible type is allowed.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) || appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE))) {
            try {
                AppUpdateOptions.Builder requestBuilder = AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE);
                requestBuilder.setAllowAssetPackDeletion(true);
                // The request code lets the activity recognise this flow's result in
                // onActivityResult.
                activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, activity, requestBuilder.build(), activity.activityRequestCode);
            } catch (IntentSender.SendIntentException e) {
                // If the flow's intent cannot be sent, the error is printed and no update starts.
                e.printStackTrace();
            }
        }
    }

    public UpdateSuccessListener(LauncherAct launcherAct) {
        this.activity = launcherAct;
    }
}
