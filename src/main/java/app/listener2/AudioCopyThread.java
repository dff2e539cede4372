/*
 * Trims the activity's soundFile on a worker thread and hands the outcome back through the
 * activity's playbackHandler. The selected frames are written to path, and the written file is
 * reopened through MediaReader. On success returnAudioResult gets the path, the File and the
 * duration. On any exception showError gets the exception and a string id chosen from its message.
 */
package app.listener2;

import app.media.MediaReader;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.act.StorageSongAct;

import java.io.File;

/**
 * Worker thread that writes the range from start to end of the activity's soundFile to path,
 * reopens path, and reports the result through the activity's handler.
 */
public class AudioCopyThread extends Thread {
    public final StorageSongAct activity;

    public final String path;

    /**
     * This value is not used in the trim itself; it is passed unchanged to returnAudioResult.
     */
    public final int duration;

    public final int start;

    public final int end;

    public AudioCopyThread(StorageSongAct activity, String path, int start, int end, int duration) {
        this.activity = activity;
        this.path = path;
        this.start = start;
        this.end = end;
        this.duration = duration;
    }

    @Override
    public void run() {
        File outFile = new File(path);
        try {
            // The third argument is a count, not an end point: start 1000 and end 4000 write 3000
            // units from position 1000.
            activity.soundFile.writeFrames(outFile, start, end - start);
            // The listener answers true to every progress report. Any error from reopening falls
            // into the same catch as a write error.
            MediaReader.open(path, new AlwaysAcceptProgress());
            // returnAudioResult runs on the handler's thread, not on this worker thread.
            activity.playbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.returnAudioResult(path, outFile, duration);
                }
            });
        } catch (Exception e) {
            e.getMessage();
            int messageId;
            // The literal is on the left, so a null message also selects write_error. Only an
            // exact match picks the no-space text.
            if ("No space left on device".equals(e.getMessage())) {
                messageId = R.string.no_space_error;
            } else {
                messageId = R.string.write_error;
            }
            // The error is posted to the handler, like the success path, so showError also runs on
            // the handler's thread.
            activity.playbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.showError(e, messageId);
                }
            });
        }
    }

    /**
     * Progress listener with no state that returns true for every fraction.
     */
    public class AlwaysAcceptProgress implements MediaReader.ProgressListener {
        public AlwaysAcceptProgress() {
        }

        @Override
        public boolean onProgress(double fractionComplete) {
            return true;
        }
    }
}
