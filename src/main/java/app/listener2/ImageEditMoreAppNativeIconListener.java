/*
 * Opens the app link of the moreapp_list entry at position through the edit screen's openUrl and
 * then logs moreapp_Native_banner_click, the same event the ad view and button listeners log; the
 * entry is read only when clicked.
 */
package app.listener2;

import android.view.View;

import common.analytics.AnalyticsLogger;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.ImageEditAct;

public class ImageEditMoreAppNativeIconListener implements View.OnClickListener {
    public final ImageEditAct activity;
    /**
     * Index into moreapp_list, fixed when the listener is made for one icon.
     */
    public final int position;

    public ImageEditMoreAppNativeIconListener(ImageEditAct imageEditAct, int position) {
        this.activity = imageEditAct;
        this.position = position;
    }

    public void onClick(View view) {
        this.activity.openUrl(this.activity, online_get_adid.moreapp_list.get(this.position).getAppLink());
        AnalyticsLogger.logEvent(AppController.instance, "moreapp_Native_banner_click", "moreapp_Native_banner_click");
    }
}
