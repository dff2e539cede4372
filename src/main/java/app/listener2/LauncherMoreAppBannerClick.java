/*
 * Handles a tap on a more-app banner on the launcher. It logs a banner click event, then has the
 * activity open the app link stored at position index in moreapp_list.
 */
package app.listener2;

import android.view.View;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.LauncherAct;

public class LauncherMoreAppBannerClick implements View.OnClickListener {
    public final LauncherAct activity;

    public final int index;

    public LauncherMoreAppBannerClick(LauncherAct activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(AppController.instance, "moreapp_Banner_click", "moreapp_Banner_click");

        // The index is captured at construction. A list shorter than index + 1 makes get throw
        // IndexOutOfBoundsException.
        activity.openUrl(activity, online_get_adid.moreapp_list.get(index).getAppLink());
    }
}
