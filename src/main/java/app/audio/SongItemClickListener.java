package app.audio;

import android.os.Message;
import android.view.View;

public class SongItemClickListener implements View.OnClickListener {
    public final DefaultSongPickerFragment.MusicListAdapter holder;
    public final int position;

    public SongItemClickListener(DefaultSongPickerFragment.MusicListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The index and path are static, so they are shared across instances. The path goes out in
        // a message with what = 1 for handler to handle.
        DefaultSongPickerFragment.musicIndex = position;
        holder.fragment.selectedAudioPath = holder.albumsList.get(DefaultSongPickerFragment.musicIndex).audioUrl;
        DefaultSongPickerFragment.currentSongPath = holder.albumsList.get(position).audioUrl;
        Message message = new Message();
        message.what = 1;
        message.obj = DefaultSongPickerFragment.currentSongPath;
        DefaultSongPickerFragment.handler.sendMessage(message);
    }

}
