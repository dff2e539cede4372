/*
 * Handles a tap on the more-app banner on the song picker screen. It logs a banner click event,
 * then has the activity open the link of entry index in moreapp_list.
 */
package app.listener2;

import android.view.View;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.StorageSongAct;

public class StorageSongMoreAppBannerClick implements View.OnClickListener {
    public final StorageSongAct activity;

    public final int index;

    public StorageSongMoreAppBannerClick(StorageSongAct activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(AppController.instance, "moreapp_Banner_click", "moreapp_Banner_click");

        // The index is captured at construction. If moreapp_list holds index or fewer entries at
        // click time, get throws IndexOutOfBoundsException.
        activity.openUrl(activity, online_get_adid.moreapp_list.get(index).getAppLink());
    }
}
