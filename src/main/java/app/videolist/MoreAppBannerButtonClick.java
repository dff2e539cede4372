/*
 * Click handler for one entry of the shared online_get_adid.moreapp_list. It passes that entry's
 * app link to folder.openUrl and then logs a banner-click analytics event.
 */
package app.videolist;

import android.view.View;

import common.analytics.AnalyticsLogger;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.getFolderVideo.VideoFolder;

public class MoreAppBannerButtonClick implements View.OnClickListener {
        public final VideoFolder folder;
        public final int index;

        public MoreAppBannerButtonClick(VideoFolder folder, int index) {
            this.folder = folder;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The entry is looked up at click time, not when the listener is built, so index must
            // still fall inside moreapp_list when the user taps.
            folder.openUrl(folder, online_get_adid.moreapp_list.get(index).getAppLink());
            // This runs after openUrl, so the event is logged only if openUrl returns without
            // throwing.
            AnalyticsLogger.logEvent(AppController.instance, "moreapp_Native_banner_click", "moreapp_Native_banner_click");
        }
    }
