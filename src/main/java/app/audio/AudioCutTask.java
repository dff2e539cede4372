/*
 * Cuts a span of the fragment's loaded sound into a file on a background thread and reports back
 * through the fragment's UI handler. run writes the span, reads the new file back through
 * MediaReader, then posts finishWithAudio with the path, file and duration. Any exception instead
 * posts a cutter reset and an error message.
 */
package app.audio;

import in.renvomex.fromphoto.videomaker.R;

import app.media.MediaReader;

import java.io.File;
import java.util.Objects;

public class AudioCutTask extends Thread {
    public final int duration;
    public final int end;
    public final DefaultSongPickerFragment fragment;
    public final String path;
    public final int start;

    public AudioCutTask(DefaultSongPickerFragment fragment, String path, int start, int end, int duration) {
        this.fragment = fragment;
        this.path = path;
        this.start = start;
        this.end = end;
        this.duration = duration;
    }

    @Override
    public void run() {
        final File outFile = new File(this.path);
        try {
            // The third argument is a length, not an end: start 100 and end 350 write 250 from
            // offset 100.
            this.fragment.soundFile.writeFrames(outFile, this.start, this.end - this.start);
            MediaReader.open(this.path, new KeepGoingCallback());
            final String str = this.path;
            final int i = this.duration;
            Objects.requireNonNull(this.fragment);
            this.fragment.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    AudioCutTask.this.fragment.finishWithAudio(str, outFile, i);
                }
            });
        } catch (Exception e) {
            final int errorMessage;
            final Exception exception;
            Objects.requireNonNull(this.fragment);
            // Only this exact message picks the space error, shown without the exception; any
            // other failure, including one with a null message, shows the write error with it.
            if ("No space left on device".equals(e.getMessage())) {
                errorMessage = R.string.no_space_error;
                exception = null;
            } else {
                errorMessage = R.string.write_error;
                exception = e;
            }
            // The cutter is reset and the chosen message is shown.
            this.fragment.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    AudioCutTask.this.fragment.resetCutter();
                    AudioCutTask.this.fragment.showError(exception, errorMessage);
                }
            });
        }
    }

    // Never asks to cancel reading.
    public class KeepGoingCallback implements MediaReader.ProgressListener {
        @Override
        public boolean onProgress(double fractionComplete) {
            return true;
        }
    }
}
