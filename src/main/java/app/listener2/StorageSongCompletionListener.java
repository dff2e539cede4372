/*
 * When the song player reaches the end, this resets the play/pause button to the play image. Any
 * exception from that call, such as a missing button, is printed and dropped.
 */
package app.listener2;

import android.media.MediaPlayer;

import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.act.StorageSongAct;

public class StorageSongCompletionListener implements MediaPlayer.OnCompletionListener {
    public final StorageSongAct activity;

    public StorageSongCompletionListener(StorageSongAct activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        try {
            activity.playPauseButton.setImageResource(R.drawable.play);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
