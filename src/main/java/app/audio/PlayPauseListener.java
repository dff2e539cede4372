/*
 * Forwards play/pause button clicks to the fragment's togglePlayback, which starts or pauses
 * playback within the slice.
 */
package app.audio;

import android.view.View;

public class PlayPauseListener implements View.OnClickListener {
	public final DefaultSongPickerFragment fragment;
	public PlayPauseListener(DefaultSongPickerFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onClick(View v) {
		fragment.togglePlayback();
	}


}
