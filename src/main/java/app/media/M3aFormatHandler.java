package app.media;

/**
 * Format handler for .m3a, MPEG-1 Layer 3 audio under another file name. The frames are those
 * of an MP3, so {@link Mp3Reader} reads it.
 */
public class M3aFormatHandler implements MediaReader.FormatHandler {
	@Override
	public MediaReader createReader() {
		return new Mp3Reader();
	}

	@Override
	public String[] getExtensions() {
		return new String[]{"m3a"};
	}
}
