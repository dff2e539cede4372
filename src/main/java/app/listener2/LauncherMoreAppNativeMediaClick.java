package app.listener2;

import android.view.View;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.LauncherAct;

/**
 * Click handler for the media image of the native more-app tile on the launcher, with the same
 * event name and link handling as the tile's header row.
 */
public class LauncherMoreAppNativeMediaClick implements View.OnClickListener {
    public final LauncherAct activity;

    public final int index;

    public LauncherMoreAppNativeMediaClick(LauncherAct activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(AppController.instance, "moreapp_Native_click", "moreapp_Native_click");

        // The index must still be a valid position in moreapp_list when this click arrives.
        activity.openUrl(activity, online_get_adid.moreapp_list.get(index).getAppLink());
    }
}
