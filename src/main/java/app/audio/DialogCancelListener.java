package app.audio;

import android.view.View;

import in.renvomex.fromphoto.videomaker.Add_Music.Storage_Song;

public class DialogCancelListener implements View.OnClickListener {
    public final Storage_Song song;

    public DialogCancelListener(Storage_Song song) {
        this.song = song;
    }

    @Override
    public void onClick(View view) {
        // The player is static, so it would keep playing after the dialog closes. It must be
        // non-null here.
        Storage_Song.mediaPlayer.stop();
        // Released and nulled, as the trim pickers do, so ProgressUpdater ends and the next song
        // gets a fresh player.
        Storage_Song.mediaPlayer.release();
        Storage_Song.mediaPlayer = null;
        song.dialog.cancel();
    }
}
