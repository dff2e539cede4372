/*
 * Logs moreapp_inter_click first, then opens the app link of the moreapp_list entry at position
 * through the selection screen's openUrl; the entry is looked up at click time in the shared
 * static list.
 */
package app.listener2;

import android.view.View;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.ImageSelectionAct;

public class SelectionMoreAppInterListener implements View.OnClickListener {
    public final ImageSelectionAct activity;
    /**
     * Index into moreapp_list for this view.
     */
    public final int position;

    public SelectionMoreAppInterListener(ImageSelectionAct imageSelectionAct, int position) {
        this.activity = imageSelectionAct;
        this.position = position;
    }

    public void onClick(View view) {
        AnalyticsLogger.logEvent(AppController.instance, "moreapp_inter_click", "moreapp_inter_click");
        this.activity.openUrl(this.activity, online_get_adid.moreapp_list.get(this.position).getAppLink());
    }
}
