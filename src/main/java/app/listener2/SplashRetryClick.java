/*
 * Retry button of the no-internet dialog. It closes the dialog, which triggers the dismiss
 * listener, and afterwards sets dialogDismissed to false.
 */
package app.listener2;

import android.view.View;

import in.renvomex.fromphoto.videomaker.act.SplashScreenAct;

public class SplashRetryClick implements View.OnClickListener {
    public final SplashScreenAct activity;

    public SplashRetryClick(SplashScreenAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissInternetDialog();
        activity.dialogDismissed = false;
    }
}
