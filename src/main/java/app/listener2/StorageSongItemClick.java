/*
 * Handles a tap on one row of the storage song list. It may set a shared status string at random,
 * stores the row's audio path on the activity, and opens the cut dialog for that path. It then
 * replaces the static MediaPlayer with a new one for the same file, attaching this package's
 * prepared and completion listeners. If the player cannot be built, it cancels the dialog and
 * shows an error.
 */
package app.listener2;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.act.SplashScreenAct;
import in.renvomex.fromphoto.videomaker.act.StorageSongAct;

import java.util.Random;

public class StorageSongItemClick implements View.OnClickListener {
    public final StorageSongAct.StorageSongAdapter adapter;

    public final int position;

    public StorageSongItemClick(StorageSongAct.StorageSongAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // nextInt(n + 1) returns 0 to n. With adClickRange 4, the match on 2 has a 1 in 5 chance.
        // Below 2 it never matches, and a negative range makes nextInt throw.
        if (new Random().nextInt(adapter.activity.adClickRange + 1) == 2) {
            SplashScreenAct.statusText = "song_click";
        }

        // The path is read from the row at the position captured when this listener was built.
        adapter.activity.selectedPath = adapter.musicList.get(position).audioUrl;
        adapter.activity.showAudioCutDialog(adapter.context, adapter.activity.selectedPath);
        String filePath = adapter.activity.selectedPath;
        try {
            // The shared player is static, so the previous song's player is released before a new
            // one is assigned.
            if (StorageSongAct.mediaPlayer != null) {
                StorageSongAct.mediaPlayer.release();
            }
            // MediaPlayer.create returns null when the file cannot be opened. The next line then
            // throws the NullPointerException handled below.
            StorageSongAct.mediaPlayer = MediaPlayer.create(adapter.activity, Uri.parse(filePath));
            StorageSongAct.mediaPlayer.setVolume(1.0f, 1.0f);
            StorageSongAct.mediaPlayer.setOnPreparedListener(new StorageSongPreparedListener(adapter.activity));
        } catch (NullPointerException e) {
            e.printStackTrace();
            // No player for this file: the dialog would have nothing to play or trim.
            adapter.activity.audioDialog.cancel();
            adapter.activity.showError(e, R.string.song_open_error);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This sits outside the first try, so it is attempted even when building the player
            // failed. Any exception here, including one from a null player, is printed and
            // dropped.
            StorageSongAct.mediaPlayer.setOnCompletionListener(new StorageSongCompletionListener(adapter.activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
