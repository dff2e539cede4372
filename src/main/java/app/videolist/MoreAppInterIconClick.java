/*
 * Click handler for one entry of online_get_adid.moreapp_list. It logs the
 * my_creatio_more_inter_click event and then passes the entry's app link to folder.openUrl.
 */
package app.videolist;

import android.view.View;

import common.analytics.AnalyticsLogger;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.getFolderVideo.VideoFolder;

public class MoreAppInterIconClick implements View.OnClickListener {
        public final VideoFolder folder;
        public final int index;

        public MoreAppInterIconClick(VideoFolder folder, int index) {
            this.folder = folder;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The event is logged before the link is opened, so it is recorded even if openUrl
            // later throws.
            AnalyticsLogger.logEvent(AppController.instance, "my_creatio_more_inter_click", "my_creatio_more_inter_click");
            // index is resolved against moreapp_list only now, so it must be valid when the tap
            // happens.
            folder.openUrl(folder, online_get_adid.moreapp_list.get(index).getAppLink());
        }
    }
