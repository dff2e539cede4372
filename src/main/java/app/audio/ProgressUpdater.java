package app.audio;

import android.media.MediaPlayer;
import android.os.Message;

import in.renvomex.fromphoto.videomaker.Add_Music.Storage_Song;

public class ProgressUpdater implements Runnable {
    public final Storage_Song song;

    public ProgressUpdater(Storage_Song song) {
        this.song = song;
    }

    // Sends the playback position about once a second until the player is gone.
    @Override
    public void run() {
        while (true) {
            MediaPlayer mediaPlayer = Storage_Song.mediaPlayer;
            if (mediaPlayer != null) {
                try {
                    // The thread sleeps after every check, playing or not, so a paused player is
                    // not polled in a busy loop.
                    if (mediaPlayer.isPlaying()) {
                        Message message = new Message();
                        // The position in ms travels in message.what, not in obj.
                        message.what = Storage_Song.mediaPlayer.getCurrentPosition();
                        song.progressHandler.sendMessage(message);
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // The loop ends only once the static player is null. Interrupts are logged and the
                // loop carries on.
                return;
            }
        }
    }
}
