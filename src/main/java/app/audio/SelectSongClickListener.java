/*
 * Confirms a song from the preview dialog. It stops the shared player, registers the file with the
 * media store and returns RESULT_OK with the resulting URI. It then stores the path and duration
 * as the app's selected music and closes the activity. The store insert is tried even if the file
 * is absent, and the selection is still recorded then.
 */
package app.audio;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import in.renvomex.fromphoto.videomaker.Add_Music.Storage_Song;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.app_data.MusicData;

import java.io.File;
import java.util.Objects;

public class SelectSongClickListener implements View.OnClickListener {
    public final String path;
    public final long duration;
    public final Storage_Song song;

    public SelectSongClickListener(Storage_Song song, String path, long duration) {
        this.song = song;
        this.path = path;
        this.duration = duration;
    }

    @Override
    public void onClick(View view) {
        if (Storage_Song.mediaPlayer != null) {
            Storage_Song.mediaPlayer.stop();
        }
        File file = new File(path);
        // The file size in bytes; 0 if the file does not exist.
        long fileSize = file.length();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", path);
        contentValues.put("title", file.getName());
        contentValues.put("_size", Long.valueOf(fileSize));
        // The mime type is fixed to audio/mpeg whatever the file's extension.
        contentValues.put("mime_type", "audio/mpeg");
        contentValues.put("artist", (String) song.getResources().getText(R.string.artist_name));
        contentValues.put("is_music", Boolean.TRUE);
        // ContentResolver.insert may return null, in which case the result Intent carries no data.
        // Android 10+ refuses _data outside Music/ and the other audio folders (a song in Download/).
        Uri uri = null;
        try {
            uri = song.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(path), contentValues);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        song.setResult(Activity.RESULT_OK, new Intent().setData(uri));
        MusicData.AllData music_data = new MusicData.AllData();
        music_data.audioUrl = path;
        music_data.duration = duration;
        // requireNonNull throws here if the controller instance is unset, after setResult but
        // before the selection is stored and before finish.
        AppController appController = AppController.instance;
        Objects.requireNonNull(appController);
        appController.selectedMusic = music_data;
        song.finish();
    }
}
