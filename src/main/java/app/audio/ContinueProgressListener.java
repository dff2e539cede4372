/*
 * Progress callback for MediaReader.open that ignores the fragment it is given and returns true
 * for every fraction.
 */
package app.audio;

import app.media.MediaReader;

public class ContinueProgressListener implements MediaReader.ProgressListener {
    public ContinueProgressListener(StorageSongPickerFragment fragment) {
    }

    public boolean onProgress(double frac)
    {
        return true;
    }
}
