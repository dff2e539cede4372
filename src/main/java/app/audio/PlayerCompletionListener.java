/*
 * Completion callback for the shared MediaPlayer: when playback ends, it switches the fragment's
 * play/pause button back to the play icon.
 */
package app.audio;

import android.media.MediaPlayer;

import in.renvomex.fromphoto.videomaker.R;

public class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final StorageSongPickerFragment fragment;

    public PlayerCompletionListener(StorageSongPickerFragment fragmentMusic) {
        fragment = fragmentMusic;
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        try{
            // The button belongs to the player dialog, and any failure setting the icon is printed
            // and otherwise ignored.
            fragment.playPauseButton.setImageResource(R.drawable.play);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
