/*
 * Logs the moreapp_Banner_click event and then opens, through the preview screen's openUrl, the
 * app link of the moreapp_list entry at position, read from that shared static list at click time
 * rather than when built.
 */
package app.listener2;

import android.view.View;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.PreviewAct;

public class PreviewMoreAppBannerButtonListener implements View.OnClickListener {
    public final PreviewAct activity;
    /**
     * Index into moreapp_list for this button.
     */
    public final int position;

    public PreviewMoreAppBannerButtonListener(PreviewAct previewAct, int position) {
        this.activity = previewAct;
        this.position = position;
    }

    public void onClick(View view) {
        AnalyticsLogger.logEvent(AppController.instance, "moreapp_Banner_click", "moreapp_Banner_click");
        this.activity.openUrl(this.activity, online_get_adid.moreapp_list.get(this.position).getAppLink());
    }
}
