/*
 * Closes the trim dialog and releases the shared static MediaPlayer, setting it to null so
 * togglePlayback and PlaybackHandler treat playback as stopped.
 */
package app.audio;

import android.view.View;

public class DismissListener implements View.OnClickListener {
	public final DefaultSongPickerFragment fragment;
	public DismissListener(DefaultSongPickerFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onClick(View v) {
	    fragment.dialog.dismiss();
		if (DefaultSongPickerFragment.mediaPlayer != null) {
			DefaultSongPickerFragment.mediaPlayer.pause();
			DefaultSongPickerFragment.mediaPlayer.release();
			DefaultSongPickerFragment.mediaPlayer = null;
		}



	}
}
