package app.listener2;

import android.view.View;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

/**
 * Click handler for the header row of the native more-app tile on the video play screen, with the
 * same logging and browser opening as its install button.
 */
public class VideoPlayMoreAppNativeHeaderClick implements View.OnClickListener {
    public final VideoPlayAct activity;

    public final int index;

    public VideoPlayMoreAppNativeHeaderClick(VideoPlayAct activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(AppController.instance, "moreapp_Native_click", "moreapp_Native_click");

        // The index must still be a valid position in moreapp_list at the moment of the click.
        activity.openUrlInBrowser(activity, online_get_adid.moreapp_list.get(index).getAppLink());
    }
}
