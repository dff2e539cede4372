/*
 * Once the trim player is prepared, attaches a range listener to the fragment's slice seek bar,
 * sets the bar to cover the whole song, and starts playback through togglePlayback. The range
 * listener writes both handle positions into the duration labels and keeps startTime and endTime
 * as strings of those values.
 */
package app.audio;

import android.media.MediaPlayer;

import in.renvomex.fromphoto.videomaker.Cutter.AudioSliceSeekBar;

import java.util.Objects;

public class TrimPreparedListener implements MediaPlayer.OnPreparedListener {
    public final DefaultSongPickerFragment fragment;

    public TrimPreparedListener(DefaultSongPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            fragment.sliceSeekBar.setSeekBarChangeListener(new AudioSliceSeekBar.RangeChangeListener() {
                @Override
                public void onRangeChanged(int startProgress, int endProgress) {
                    fragment.sliceSeekBar.getLeftProgress();
                    // The left handle's position goes to totalDurationView and the right one's to
                    // currentDurationView.
                    fragment.totalDurationView.setText(DefaultSongPickerFragment.formatTime(startProgress, true));
                    fragment.currentDurationView.setText(DefaultSongPickerFragment.formatTime(endProgress, true));
                    fragment.startTime = String.valueOf(startProgress);
                    Objects.requireNonNull(fragment.cutState);
                    fragment.endTime = String.valueOf(endProgress);
                    Objects.requireNonNull(fragment.cutState);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // endTime starts as the full length, so a 180000 ms song gives "180000" and an untouched
        // range spans the whole track.
        fragment.endTime = String.valueOf(mediaPlayer.getDuration());
        fragment.sliceSeekBar.setMaxValue(mediaPlayer.getDuration());
        fragment.sliceSeekBar.setLeftProgress(0);
        fragment.sliceSeekBar.setRightProgress(mediaPlayer.getDuration());
        fragment.togglePlayback();
    }

}
