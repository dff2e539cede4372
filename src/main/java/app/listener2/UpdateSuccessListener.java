package app.listener2;

import android.content.IntentSender;

import in.renvomex.fromphoto.videomaker.act.LauncherAct;

public final class UpdateSuccessListener implements c.d.b.f.a.h.b_2 {
    public final LauncherAct activity;

    @Override public final void onSuccess(Object result) {
        LauncherAct launcherAct = this.activity;
        c.d.b.f.a.a.a_2 appUpdateInfo = (c.d.b.f.a.a.a_2) result;
        // The update flow starts only when the status field equals 2 and either the check for 1 or
        // the check for 0 passes.
        if (appUpdateInfo.a == 2 && (appUpdateInfo.a(1) || appUpdateInfo.a(0))) {
            try {
                c.d.b.f.a.a.b_2 reviewManager = launcherAct.reviewManager;
                c.d.b.f.a.a.v requestBuilder = (c.d.b.f.a.a.v) c.d.b.f.a.a.c_2.c(0);
                requestBuilder.b = true;
                requestBuilder.c |= 2;
                reviewManager.b(appUpdateInfo, launcherAct, requestBuilder.a(), launcherAct.activityRequestCode);
            } catch (IntentSender.SendIntentException e) {
                String message = "appUpdateInfoTask:::::11111:::::::: " + e;
                e.printStackTrace();
            }
        }
    }

    public UpdateSuccessListener(LauncherAct launcherAct) {
        this.activity = launcherAct;
    }
}
