/*
 * Row tap handler. It stores the tapped position in adapter.selectedPosition and the static
 * VideoListAdapter.lastPosition, and it sets videoOpened. It then starts VideoPlayAct with that
 * video's path in the EXTRA_TEXT extra.
 */
package app.videolist;

import android.content.Intent;
import android.view.View;

import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

public class VideoPlayListener implements View.OnClickListener {
        public final VideoListAdapter adapter;
        public final int position;

        public VideoPlayListener(VideoListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The chained assignment gives both fields the position captured when the row was
            // bound.
            VideoListAdapter.lastPosition = adapter.selectedPosition = this.position;
            Intent intent = new Intent(adapter.activity, VideoPlayAct.class);
            // setFlags replaces any earlier flags, and addFlags ORs onto them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            VideoListAdapter.videoOpened = true;
            // The path is read through the selectedPosition just set, so it is
            // videos.get(position) for the bind-time position.
            intent.putExtra("android.intent.extra.TEXT", adapter.videos.get(adapter.selectedPosition).getStr_path());
            adapter.activity.startActivity(intent);
        }
    }
