package app.audio;

import android.view.View;

/**
 * Closes the trim dialog and releases the shared player. It sets the field to null so other code
 * sees no player.
 */
public class DismissListener implements View.OnClickListener {
	public final MusicPickerFragment fragment;
	public DismissListener(MusicPickerFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onClick(View v) {
	    fragment.dialog.dismiss();
		if (MusicPickerFragment.mediaPlayer != null) {
			MusicPickerFragment.mediaPlayer.pause();
			MusicPickerFragment.mediaPlayer.release();
			MusicPickerFragment.mediaPlayer = null;
		}



	}
}
