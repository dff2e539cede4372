/*
 * Background thread that writes one slice of the fragment's open MediaReader to a file and hands
 * the result back to the UI thread. run writes endFrame - startFrame frames starting at
 * startFrame, then opens the written file again with MediaReader, so a file that can't be read
 * back also ends in the catch. On success it posts finishWithAudio with the slice length in
 * milliseconds to the fragment's mainHandler, and on any exception it posts showError instead.
 */
package app.audio;

import app.media.MediaReader;

import in.renvomex.fromphoto.videomaker.R;

import java.io.File;

public class SaveAudioThread extends Thread {
    public final String path;
    public final StorageSongPickerFragment owner;
    public final int durationMs;
    public final int startFrame;
    public final int endFrame;
    /**
     * Accepts every progress step by returning true.
     */
    public class CutProgressListener implements MediaReader.ProgressListener {
        public CutProgressListener() {
        }
        public boolean onProgress(double frac) {
            return true;
        }
    }

    /**
     * startFrame and endFrame are frame indices into owner.soundFile, while duration is in
     * milliseconds; neither is derived from the other here.
     */
    public SaveAudioThread(StorageSongPickerFragment owner, String path, int startFrame,
                    int endFrame, int duration) {
        this.owner = owner;
        this.path = path;
        // durationMs is the slice length in milliseconds.
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.durationMs = duration;
    }

    @Override
    public void run() {
        final File outFile = new File(path);
        try {
            owner.soundFile.writeFrames(outFile, startFrame, endFrame - startFrame);
            MediaReader.open(path, new CutProgressListener());
            final String outPath = path;

            final int duration = durationMs;
            // Work that touches views and the activity is posted to mainHandler, which
            // showPlayerDialog creates on the UI thread.
            owner.mainHandler.post(new Runnable() {
                public void run() {
                    owner.finishWithAudio(outPath, outFile, duration);
                }
            });
        } catch (final Exception e) {
            final int messageId;
            // Only an exception whose message is exactly this text gets the no-space message;
            // every other failure gets the generic write error.
            if("No space left on device".equals(e.getMessage())){
                messageId = R.string.no_space_error;
            }else{
                messageId = R.string.write_error;
            }
            owner.mainHandler.post(new Runnable() {
                public void run() {
                    owner.showError(e, messageId);
                }
            });
        }
    }
}
