package app.media;

/**
 * Format handler for MP3 files (MPEG audio Layer III), read with {@link Mp3Reader}.
 */
public class Mp3FormatHandler implements MediaReader.FormatHandler {
	@Override
	public MediaReader createReader() {
		return new Mp3Reader();
	}

	@Override
	public String[] getExtensions() {
		return new String[]{"mp3"};
	}
}
