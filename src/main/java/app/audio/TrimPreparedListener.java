package app.audio;

import android.media.MediaPlayer;

import in.renvomex.fromphoto.videomaker.Cutter.AudioSliceSeekBar;

import java.util.Objects;

/**
 * When the player is ready, this sets the slice bar to span the whole track and then starts
 * playback through togglePlayback.
 */
public class TrimPreparedListener implements MediaPlayer.OnPreparedListener {
    public final DefaultSongPickerFragment activity;

    public TrimPreparedListener(DefaultSongPickerFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            activity.seekbar_music.setSeekBarChangeListener(new AudioSliceSeekBar.RangeChangeListener() {
                @Override
                public void onRangeChanged(int i, int i2) {
                    activity.seekbar_music.getLeftProgress();
                    activity.total_dur.setText(DefaultSongPickerFragment.formatTime(i, true));
                    activity.current_dur.setText(DefaultSongPickerFragment.formatTime(i2, true));
                    activity.startTime = String.valueOf(i);
                    Objects.requireNonNull(activity.cutState);
                    activity.endTime = String.valueOf(i2);
                    Objects.requireNonNull(activity.cutState);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The range starts as the whole track, e.g. 0..180000 ms for a three-minute file.
        activity.endTime = String.valueOf(mediaPlayer.getDuration());
        activity.seekbar_music.setMaxValue(mediaPlayer.getDuration());
        activity.seekbar_music.setLeftProgress(0);
        activity.seekbar_music.setRightProgress(mediaPlayer.getDuration());
        activity.togglePlayback();
    }

}
