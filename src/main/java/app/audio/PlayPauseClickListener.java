package app.audio;

import android.media.MediaPlayer;
import android.view.View;

import in.renvomex.fromphoto.videomaker.Add_Music.Storage_Song;
import in.renvomex.fromphoto.videomaker.R;

import java.util.Objects;

public class PlayPauseClickListener implements View.OnClickListener {
    public final Storage_Song song;

    public PlayPauseClickListener(Storage_Song song) {
        this.song = song;
    }

    @Override
    public void onClick(View view) {
        Objects.requireNonNull(song);
        MediaPlayer mediaPlayer = Storage_Song.mediaPlayer;
        // Without a player nothing happens. A player that is not playing takes the start branch and
        // shows the pause icon. A playing player is paused and shows the play icon.
        if (mediaPlayer == null) {
            return;
        }
        if (!mediaPlayer.isPlaying()) {
            Storage_Song.mediaPlayer.start();
            song.playPauseButton.setImageResource(R.drawable.pause);
            return;
        }
        Storage_Song.mediaPlayer.pause();
        song.playPauseButton.setImageResource(R.drawable.play);
    }
}
