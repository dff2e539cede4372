/*
 * Progress callback for MediaReader.open that ignores its fraction and returns true on every call.
 */
package app.audio;

import app.media.MediaReader;

public class SoundFileProgressListener implements MediaReader.ProgressListener {

    public SoundFileProgressListener(DefaultSongPickerFragment fragment) {
    }

    @Override
    public boolean onProgress(double completionFraction) {


        return true;
    }
}
