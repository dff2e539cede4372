/*
 * MediaReader progress listener that answers true to every report and keeps nothing from the
 * activity it receives.
 */
package app.listener2;

import app.media.MediaReader;
import in.renvomex.fromphoto.videomaker.act.StorageSongAct;

public class StorageSongAlwaysAccept implements MediaReader.ProgressListener {
    public StorageSongAlwaysAccept(StorageSongAct activity) {
    }

    @Override
    public boolean onProgress(double fractionComplete) {
        return true;
    }
}
