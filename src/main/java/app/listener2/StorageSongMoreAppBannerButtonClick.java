package app.listener2;

import android.view.View;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.StorageSongAct;

/**
 * Click handler for the download button of the more-app banner on the song picker screen, with
 * the same event name and link handling as the banner itself.
 */
public class StorageSongMoreAppBannerButtonClick implements View.OnClickListener {
    public final StorageSongAct activity;

    public final int index;

    public StorageSongMoreAppBannerButtonClick(StorageSongAct activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(AppController.instance, "moreapp_Banner_click", "moreapp_Banner_click");

        // The index is looked up in moreapp_list at click time and must still be in range.
        activity.openUrl(activity, online_get_adid.moreapp_list.get(index).getAppLink());
    }
}
