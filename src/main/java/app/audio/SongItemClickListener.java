package app.audio;

import android.os.Message;
import android.view.View;

public class SongItemClickListener implements View.OnClickListener {
    public final DefaultSongPickerFragment.MusicListAdapter adapter;
    public final int position;

    public SongItemClickListener(DefaultSongPickerFragment.MusicListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The index and path are static, so they are shared across instances. The path goes out in
        // a message with what = 1 for handler to handle.
        DefaultSongPickerFragment.musicIndex = position;
        adapter.fragment.selectedAudioPath = adapter.songs.get(DefaultSongPickerFragment.musicIndex).audioUrl;
        DefaultSongPickerFragment.currentSongPath = adapter.songs.get(position).audioUrl;
        Message message = new Message();
        message.what = 1;
        message.obj = DefaultSongPickerFragment.currentSongPath;
        DefaultSongPickerFragment.handler.sendMessage(message);
    }

}
