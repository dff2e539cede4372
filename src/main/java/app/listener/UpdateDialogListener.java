/*
 * Singleton click listener that dismisses the update dialog held statically by online_get_adid,
 * then calls its gotoPlayStore method.
 */
package app.listener;

import android.view.View;

import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;

public final class UpdateDialogListener implements View.OnClickListener {
    public static final UpdateDialogListener instance = new UpdateDialogListener();

    @Override public final void onClick(View v) {
        online_get_adid.updateAppDialog.dismiss();
        online_get_adid.gotoPlayStore();
    }
}
