/*
 * Prepared callback for a song opened from the picker dialog. It hooks the fragment's slice seek
 * bar so that each range change shows the start and end times and stores them in milliseconds, as
 * the strings the Save button later parses. It then resets the slice to cover the whole track and
 * starts playback through togglePlayback.
 */
package app.audio;

import android.media.MediaPlayer;

import in.renvomex.fromphoto.videomaker.Cutter.AudioSliceSeekBar;

public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final StorageSongPickerFragment fragment;

    public PlayerPreparedListener(StorageSongPickerFragment fragmentMusic) {
        fragment = fragmentMusic;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try{
            fragment.sliceSeekBar.setSeekBarChangeListener(new AudioSliceSeekBar.RangeChangeListener() {
                @Override
                public void onRangeChanged(int startProgress, int endProgress) {
                    fragment.sliceSeekBar.getLeftProgress();

                    // The start time goes into totalDurationView and the end time into
                    // currentDurationView, padded by formatTime, so 65000 ms shows as "01:05".
                    fragment.totalDurationView.setText(StorageSongPickerFragment.formatTime(startProgress, true));
                    fragment.currentDurationView.setText(StorageSongPickerFragment.formatTime(endProgress, true));

                    fragment.startPosition = String.valueOf(startProgress) ;
                    fragment.endPosition = String.valueOf(endProgress);
                }
            });
        }catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Until a handle moves, the slice is the whole song: startPosition keeps its "00" default,
        // which parses as 0, and endPosition is the full duration.
        fragment.endPosition = String.valueOf(mediaPlayer.getDuration());
        fragment.sliceSeekBar.setMaxValue(mediaPlayer.getDuration());
        fragment.sliceSeekBar.setLeftProgress(0);
        fragment.sliceSeekBar.setRightProgress(mediaPlayer.getDuration());
        // The player is not playing yet, so this starts it from the left edge, 0, and begins the
        // position ticks.
        fragment.togglePlayback();
    }
}
