/*
 * Wraps VideoView so that each call to start or pause first does the normal playback step and then
 * notifies the registered listener, if there is one. Playback that stops without pause being
 * called is not reported.
 */
package in.renvomex.fromphoto.videomaker.video_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells a listener when playback is started or paused through it.
 */
public class MyVideoView extends VideoView {

    public interface PlayPauseListener {
        void onVideoPlay();

        void onVideoPause();
    }

    /**
     * Only one listener is kept; setting another replaces it, and null stops the notices.
     */
    public PlayPauseListener playPauseListener;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPlayPauseListner(PlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    @Override
    public void start() {
        // The listener is told after super.start, so it is called once the playback call has been
        // made.
        super.start();
        if (this.playPauseListener != null) {
            this.playPauseListener.onVideoPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (this.playPauseListener != null) {
            this.playPauseListener.onVideoPause();
        }
    }
}
