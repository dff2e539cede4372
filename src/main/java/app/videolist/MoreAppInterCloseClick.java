/*
 * Closes the overlay held in folder.interFrame. A click starts a 50 ms fade from fully opaque to
 * transparent. A main-thread Handler then empties the frame 30 ms later and clears the shared
 * APp_opn_new.isShowingAd flag.
 */
package app.videolist;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import in.renvomex.fromphoto.videomaker.APp_opn_new;
import in.renvomex.fromphoto.videomaker.getFolderVideo.VideoFolder;

public class MoreAppInterCloseClick implements View.OnClickListener {
        public final VideoFolder folder;

        public MoreAppInterCloseClick(VideoFolder folder) {
            this.folder = folder;
        }

        @Override
        public void onClick(View v) {
            // With false, each child animation keeps its own interpolator instead of sharing the
            // set's. The duration set on the set applies to the single alpha child.
            AnimationSet animation = new AnimationSet(false);
            AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
            animation.addAnimation(alpha);
            animation.setDuration(50);
            folder.interFrame.startAnimation(animation);
            // A Handler built without a Looper binds to the calling thread. onClick runs on the UI
            // thread, so the view removal also runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The removal is posted at 30 ms, which is before the 50 ms fade has finished.
                    folder.interFrame.removeAllViews();
                    APp_opn_new.isShowingAd = false;
                }
            }, 30);
        }
    }
