/*
 * Once the selected song's player is prepared, this links the range bar's drag callback to the
 * activity's two time labels and its startTime and endTime fields. It then sets the bar to span
 * the whole track and calls togglePlayback. Any exception while attaching the drag callback is
 * printed, and the range setup below still runs.
 */
package app.listener2;

import android.media.MediaPlayer;

import in.renvomex.fromphoto.videomaker.Cutter.AudioSliceSeekBar;
import in.renvomex.fromphoto.videomaker.act.StorageSongAct;

public class StorageSongPreparedListener implements MediaPlayer.OnPreparedListener {
    public final StorageSongAct activity;

    public StorageSongPreparedListener(StorageSongAct activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            // Dragging either handle updates both time labels and the startTime and endTime
            // strings.
            activity.sliceSeekBar.setSeekBarChangeListener(new AudioSliceSeekBar.RangeChangeListener() {
                @Override
                public void onRangeChanged(int leftValue, int rightValue) {
                    // The left handle's time goes to totalDurationView and the right handle's time
                    // to currentDurationView, both through formatTime with true.
                    activity.totalDurationView.setText(StorageSongAct.formatTime(leftValue, true));
                    activity.currentDurationView.setText(StorageSongAct.formatTime(rightValue, true));
                    // These are stored as decimal strings of the bar values: handles at 1500 and
                    // 42000 give "1500" and "42000".
                    activity.startTime = String.valueOf(leftValue);
                    activity.endTime = String.valueOf(rightValue);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // Before any drag, the range covers the whole track from 0 to getDuration(), and
        // endTime holds that duration as text.
        activity.endTime = String.valueOf(mediaPlayer.getDuration());
        // getDuration is in milliseconds, so a three-minute track sets the maximum to 180000 and
        // places the handles at 0 and 180000.
        activity.sliceSeekBar.setMaxValue(mediaPlayer.getDuration());
        activity.sliceSeekBar.setLeftProgress(0);
        activity.sliceSeekBar.setRightProgress(mediaPlayer.getDuration());
        // This runs last, after the bar holds the full range.
        activity.togglePlayback();
    }
}
