package app.audio;

import android.os.Message;
import android.view.View;

public class SongItemClickListener implements View.OnClickListener {
    public final MusicPickerFragment.MusicListAdapter holder;
    public final int position;

    public SongItemClickListener(MusicPickerFragment.MusicListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The index and path are static, so they are shared across instances. The path goes out in
        // a message with what = 1 for handler to handle.
        MusicPickerFragment.musicIndex = position;
        holder.fragment.selectedAudioPath = holder.albumsList.get(MusicPickerFragment.musicIndex).audioUrl;
        MusicPickerFragment.currentSongPath = holder.albumsList.get(position).audioUrl;
        Message message = new Message();
        message.what = 1;
        message.obj = MusicPickerFragment.currentSongPath;
        MusicPickerFragment.handler.sendMessage(message);
    }

}
