/*
 * Copies the bundled raw track to audio.mp3 under AppStorage.audioDir, reads its length with a
 * MediaPlayer, stores path and length in AppController as the selected music and moves the preview
 * to its next screen. Any earlier audio.mp3 is deleted first so the new copy replaces it. If
 * writing fails, a toast is shown and no shared state changes.
 */
package app.listener2;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.act.ImageEditAct;
import in.renvomex.fromphoto.videomaker.act.PreviewAct;
import in.renvomex.fromphoto.videomaker.app_data.MusicData;

import app.util.AppStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class PreviewMusicListener implements View.OnClickListener {
    public final PreviewAct activity;

    public PreviewMusicListener(PreviewAct previewAct) {
        this.activity = previewAct;
    }

    public void onClick(View view) {
        Objects.requireNonNull(this.activity);
        String outPutPath = AppStorage.audioDir + "/audio.mp3";
        if (new File(outPutPath).exists()) {
            AppStorage.deleteFile(new File(outPutPath));
        }
        // copy the bundled track into the app directory
        try (InputStream in = this.activity.getResources().openRawResource(R.raw._1);
             FileOutputStream out = new FileOutputStream(outPutPath)) {
            // Copies in 1 KB chunks; a 2,500-byte track takes reads of 1024, 1024 and 452 bytes,
            // then read returns -1 and the loop ends.
            byte[] buff = new byte[1024];
            while (true) {
                int read = in.read(buff);
                if (read <= 0) {
                    break;
                }
                out.write(buff, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Without the copy there is no music to select; the preview stays open.
            Toast.makeText(this.activity, R.string.write_error, Toast.LENGTH_LONG).show();
            return;
        }
        // Set only once the copy is in place.
        ImageEditAct.audioReady = true;
        Uri uri = Uri.parse(outPutPath);
        MediaPlayer player = MediaPlayer.create(this.activity, uri);
        MusicData.AllData alldata = new MusicData.AllData();
        alldata.audioUrl = outPutPath;
        // Duration in milliseconds, as reported by the player; the player serves nothing else.
        alldata.duration = player.getDuration();
        // Released straight after reading the duration, so no player stays open across the screen
        // change.
        player.release();
        AppController c = AppController.instance;
        Objects.requireNonNull(c);
        // Later screens read the track from selectedMusic; if the AppController instance is null,
        // requireNonNull throws before the screen changes.
        c.selectedMusic = alldata;
        this.activity.openNextScreen();
    }
}
