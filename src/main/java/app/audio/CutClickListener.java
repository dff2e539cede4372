package app.audio;

import android.annotation.SuppressLint;
import android.view.View;

import app.media.MediaReader;
import in.renvomex.fromphoto.videomaker.R;

import java.io.File;
import java.io.IOException;

/**
 * Confirm button of the trim dialog. It releases the preview player, loads the file for the
 * waveform and starts AudioCutTask on the chosen range.
 */
public class CutClickListener implements View.OnClickListener {
	public final DefaultSongPickerFragment fragment;
	public CutClickListener(DefaultSongPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressLint("WrongConstant")
	public void onClick(View v) {
		// Does nothing until a file has been selected.
		if (fragment.selectedAudioPath != null) {
			if (DefaultSongPickerFragment.mediaPlayer != null) {
				DefaultSongPickerFragment.mediaPlayer.pause();
				DefaultSongPickerFragment.mediaPlayer.release();
				DefaultSongPickerFragment.mediaPlayer = null;
			}

			try {
				SoundFileProgressListener progressListener = new SoundFileProgressListener(fragment);

				fragment.audioFilePath = fragment.selectedAudioPath;
				fragment.selectedAudioFile = new File(fragment.audioFilePath);

                try {
                    // On IOException the error is shown and nothing is cut.
                    fragment.soundFile = MediaReader.open(fragment.selectedAudioFile.getAbsolutePath(), progressListener);
                } catch (IOException e) {
                    e.printStackTrace();
                    fragment.showError(e, R.string.write_error);
                    return;
                }

				if (fragment.soundFile != null) {
					fragment.waveformView.setSoundFile(fragment.soundFile);
				}

				String audioFileName = fragment.audioFilePath;
				// The extension keeps its dot: "/x/song.mp3" gives ".mp3". A path with no dot
				// makes substring throw, and the outer catch shows the error.
				fragment.audioExtension = audioFileName.substring(audioFileName.lastIndexOf('.'), audioFileName.length());
				String audioOutputFilePath = fragment.createTempAudioPath("audio", fragment.audioExtension);
				if (audioOutputFilePath == null) {
					fragment.showError(new Exception(), R.string.no_unique_filename);
				} else {
					// startTime and endTime hold milliseconds as strings; "10000" to "30000" gives 20000.
					// A null or non-numeric value throws NumberFormatException, the error is
					// shown and nothing is cut.
					int trimLength=  (Integer.parseInt(fragment.endTime)- (Integer.parseInt(fragment.startTime)));
					//milliseconds to pixel conversion
					int startPixel = fragment.waveformView.msToPixels(Integer.parseInt(fragment.startTime));
					// The round trip from milliseconds to pixels and back snaps both bounds to the
					// waveform's pixel grid before they become frames.
					int endPixel = fragment.waveformView.msToPixels(Integer.parseInt(fragment.endTime));

					double startSeconds = fragment.waveformView.pixelsToSeconds(startPixel);
					double endSeconds = fragment.waveformView.pixelsToSeconds(endPixel);

					int startFrame = fragment.waveformView.secondsToFrames(startSeconds);
					int endFrame = fragment.waveformView.secondsToFrames(endSeconds);

					new AudioCutTask(fragment, audioOutputFilePath, startFrame, endFrame, trimLength).start();
				}
			} catch (NumberFormatException e2) {
				e2.printStackTrace();
				fragment.showError(e2, R.string.write_error);
			} catch (Exception e) {
				e.printStackTrace();
				fragment.showError(e, R.string.write_error);
			}
		}
	}
}
