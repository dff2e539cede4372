package app.media;

/**
 * Format handler for .mpga, another file name of an MPEG audio (audio/mpeg) stream. The
 * frames are those of an MP3, so {@link Mp3Reader} reads it.
 */
public class MpgaFormatHandler implements MediaReader.FormatHandler {
	@Override
	public MediaReader createReader() {
		return new Mp3Reader();
	}

	@Override
	public String[] getExtensions() {
		return new String[]{"mpga"};
	}
}
