package app.ui.adapter;

import android.content.Intent;
import android.view.View;

import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;
import in.renvomex.fromphoto.videomaker.app_data.VideoData;

public class VideoPlayClickListener implements View.OnClickListener {
    public final VideoListAdapter adapter;
    public final int position;
    public final VideoData video;

    public VideoPlayClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
        this.video = adapter.videos.get(position);
    }

    @Override
    public void onClick(View view) {
        // The tapped index is stored on the adapter, and the path below is read back through that
        // field. It is looked up from the bound video: a row below a deleted one is not rebound, so
        // its bound index is stale.
        adapter.position = adapter.videos.indexOf(video);

        Intent intent = new Intent(adapter.context, VideoPlayAct.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The video's full path is passed under Intent.EXTRA_TEXT.
        intent.putExtra("android.intent.extra.TEXT", adapter.videos.get(adapter.position).videoFullPath);

        adapter.context.startActivity(intent);
    }
}
