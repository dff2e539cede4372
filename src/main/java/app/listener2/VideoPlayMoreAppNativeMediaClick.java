/*
 * Click handler that logs the native more-app click event, then opens the link of entry index in
 * online_get_adid.moreapp_list through the activity's browser helper.
 */
package app.listener2;

import android.view.View;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

public class VideoPlayMoreAppNativeMediaClick implements View.OnClickListener {
    public final VideoPlayAct activity;

    public final int index;

    public VideoPlayMoreAppNativeMediaClick(VideoPlayAct activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(AppController.instance, "moreapp_Native_click", "moreapp_Native_click");

        // The list is read at click time, so index must still be in range then, or get throws
        // after the event is already logged.
        activity.openUrlInBrowser(activity, online_get_adid.moreapp_list.get(index).getAppLink());
    }
}
