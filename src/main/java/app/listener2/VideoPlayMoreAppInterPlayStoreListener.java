/*
 * Logs Videoplay_moreapp_inter_click, then opens the app link of the moreapp_list entry at
 * position through openUrlInBrowser on the player screen; the static list is read at click time,
 * so it must still hold that index.
 */
package app.listener2;

import android.view.View;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

public class VideoPlayMoreAppInterPlayStoreListener implements View.OnClickListener {
    public final VideoPlayAct activity;
    /**
     * Index into moreapp_list for this button.
     */
    public final int position;

    public VideoPlayMoreAppInterPlayStoreListener(VideoPlayAct videoPlayAct, int position) {
        this.activity = videoPlayAct;
        this.position = position;
    }

    public void onClick(View view) {
        AnalyticsLogger.logEvent(AppController.instance, "Videoplay_moreapp_inter_click", "Videoplay_moreapp_inter_click");
        this.activity.openUrlInBrowser(this.activity, online_get_adid.moreapp_list.get(this.position).getAppLink());
    }
}
