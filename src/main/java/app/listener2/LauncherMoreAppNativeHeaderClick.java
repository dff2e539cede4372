/*
 * Handles a tap on the header of the launcher's native more-app tile. It logs a native click
 * event, then opens the link of entry index in moreapp_list through the activity.
 */
package app.listener2;

import android.view.View;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.LauncherAct;

public class LauncherMoreAppNativeHeaderClick implements View.OnClickListener {
    public final LauncherAct activity;

    public final int index;

    public LauncherMoreAppNativeHeaderClick(LauncherAct activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(AppController.instance, "moreapp_Native_click", "moreapp_Native_click");

        // The lookup happens at click time, so the link comes from whatever moreapp_list holds at
        // that index at that moment.
        activity.openUrl(activity, online_get_adid.moreapp_list.get(index).getAppLink());
    }
}
