/*
 * Handles a tap on a more-app banner on the image selection screen. It logs one analytics event,
 * then has the activity open the link stored at position index in the shared moreapp_list.
 */
package app.listener2;

import android.view.View;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.ImageSelectionAct;

public class ImageSelectionMoreAppBannerClick implements View.OnClickListener {
    public final ImageSelectionAct activity;

    public final int index;

    public ImageSelectionMoreAppBannerClick(ImageSelectionAct activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent(AppController.instance, "moreapp_Banner_click", "moreapp_Banner_click");

        // The index is fixed when the listener is built. If moreapp_list now has index or fewer
        // entries, get throws IndexOutOfBoundsException.
        activity.openUrl(activity, online_get_adid.moreapp_list.get(index).getAppLink());
    }
}
