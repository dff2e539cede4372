/*
 * Runs each time the splash screen's no-internet dialog closes. It logs an analytics event; if
 * dialogDismissed is set, it stops there. Otherwise it either starts the splash timer with
 * splashDelay at once, when the network is up, or posts a check that runs three seconds later.
 * That check either starts the timer or shows the dialog again, and closing that dialog leads back
 * here, so the loop repeats until a connection appears.
 */
package app.listener2;

import android.content.DialogInterface;
import android.os.Handler;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.act.SplashScreenAct;

public class SplashInternetDialogDismiss implements DialogInterface.OnDismissListener {
    public final SplashScreenAct activity;

    public SplashInternetDialogDismiss(SplashScreenAct activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AnalyticsLogger.logEvent(AppController.instance, "Internet_dialog_dismiss", "Internet_dialog_dismiss");

        // When dialogDismissed is true, the log line above is the only effect.
        if (!activity.dialogDismissed) {
            activity.dialogDismissed = false;
            if (activity.isNetworkAvailable(activity)) {
                activity.scheduleSplashTimer(activity.splashDelay);
                return;
            }
            // The Handler and Runnable are created once and kept on the activity. Later dismissals
            // reuse the same pair instead of building new ones.
            if (activity.timerHandler == null || activity.timerTask == null) {
                activity.timerHandler = new Handler();
                activity.timerTask = new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isNetworkAvailable(activity)) {
                            activity.scheduleSplashTimer(activity.splashDelay);
                            return;
                        }
                        // Only reshows the dialog if the activity is not finishing, since showing
                        // a dialog for a finishing activity can fail.
                        if (!activity.isFinishing()) {
                            activity.showInternetDialog();
                        }
                    }
                };
            }
            // Each dismissal without network posts one delayed check. For example, closing the
            // dialog twice while offline queues two checks about 3000 ms apart.
            activity.timerHandler.postDelayed(activity.timerTask, 3000);
        }
    }
}
