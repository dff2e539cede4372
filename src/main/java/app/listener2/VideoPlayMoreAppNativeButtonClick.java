/*
 * Handles a tap on the install button of the native more-app tile on the video play screen. It
 * logs a native click event, then opens the link of entry index in moreapp_list with
 * openUrlInBrowser.
 */
package app.listener2;

import android.view.View;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

public class VideoPlayMoreAppNativeButtonClick implements View.OnClickListener {
    public final VideoPlayAct activity;

    public final int index;

    public VideoPlayMoreAppNativeButtonClick(VideoPlayAct activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(AppController.instance, "moreapp_Native_click", "moreapp_Native_click");

        // The index is fixed at construction. A list with index or fewer entries at click time
        // makes get throw IndexOutOfBoundsException.
        activity.openUrlInBrowser(activity, online_get_adid.moreapp_list.get(index).getAppLink());
    }
}
