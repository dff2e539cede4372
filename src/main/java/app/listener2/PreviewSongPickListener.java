/*
 * Opens StorageSongAct for a result under request code 101, so a chosen song comes back to the
 * preview activity's onActivityResult under that code.
 */
package app.listener2;

import android.content.Intent;
import android.view.View;

import in.renvomex.fromphoto.videomaker.act.PreviewAct;
import in.renvomex.fromphoto.videomaker.act.StorageSongAct;

public class PreviewSongPickListener implements View.OnClickListener {
    public final PreviewAct activity;

    public PreviewSongPickListener(PreviewAct previewAct) {
        this.activity = previewAct;
    }

    public void onClick(View view) {
        this.activity.startActivityForResult(new Intent(this.activity, StorageSongAct.class), 101);
    }
}
