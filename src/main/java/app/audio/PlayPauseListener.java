package app.audio;

import android.view.View;

/**
 * Sends taps on the dialog's play/pause button to togglePlayback.
 */
public class PlayPauseListener implements View.OnClickListener {
	public final MusicPickerFragment fragment;
	public PlayPauseListener(MusicPickerFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onClick(View v) {
		fragment.togglePlayback();
	}


}
