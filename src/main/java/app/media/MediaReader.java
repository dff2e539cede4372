/*
 * Static registry of audio format handlers and the entry point for opening an audio file. The
 * static initializer maps each extension reported by every handler in formats to that handler and
 * records it in extensions. open looks up the file's lowercase extension, has the matching handler
 * create a reader, gives it the progress listener and loads the file.
 */
package app.media;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MediaReader {

	public static HashMap<String, FormatHandler> formatsByExtension = new HashMap<>();

	public static FormatHandler[] formats = {
			new Mp3FormatHandler(),
			new MpgaFormatHandler(),
			new M3aFormatHandler(),
			new Mp3FormatHandlers.Duplicate()
	};

	public static ArrayList<String> extensions = new ArrayList<>();

	// Register every handler under each extension it supports.
	static {
		// A later handler that reports an extension already seen replaces the earlier one in the
		// map, while extensions keeps both entries.
		for (FormatHandler format : formats) {
			String[] formatExtensions = format.getExtensions();
			for (String ext : formatExtensions) {
				extensions.add(ext);
				formatsByExtension.put(ext, format);
			}
		}
	}

	public File file = null;


	public interface ProgressListener {
		boolean onProgress(double progress);
	}

	public ProgressListener progressListener = null;

	public static MediaReader open(String path, ProgressListener progressListener) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}

		// For example, "Song.MP3" gives "mp3" and "a.b.mp3" gives "mp3", while "song" or "song."
		// give one part, so open returns null.
		String[] nameParts = file.getName().toLowerCase().split("\\.");
		if (nameParts.length < 2) return null;
		FormatHandler handler = formatsByExtension.get(nameParts[nameParts.length - 1]);
		if (handler == null) return null;

		MediaReader reader = handler.createReader();
		// The listener is set before load so that it is in place while the file is read.
		reader.progressListener = progressListener;
		reader.load(file);

		return reader;
	}

	public interface FormatHandler {
		MediaReader createReader();
		String[] getExtensions();
	}


	// The base reader does not implement these; the readers created by the handlers do.
	// load reads the file; writeFrames(out, startFrame, numFrames) writes that frame range to out.
	public void load(File file) throws IOException {
		throw new NullPointerException();
	}

	public void writeFrames(File file, int startFrame, int numFrames) throws IOException {
		throw new NullPointerException();
	}

	public int[] getFrameGains() {
		throw new NullPointerException();
	}

	public int getNumFrames() {
		throw new NullPointerException();
	}

	public int getSamplesPerFrame() {
		throw new NullPointerException();
	}

	public int getSampleRate() {
		throw new NullPointerException();
	}

}
