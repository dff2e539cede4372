package app.media;

/**
 * Holds NestedFormatHandler, the registry's factory for MP3 files kept in a container file name;
 * the frames are an MP3's, so {@link Mp3Reader} reads them.
 */
public class ContainerFormatHandler {

	public static class NestedFormatHandler implements MediaReader.FormatHandler {
		@Override
		public MediaReader createReader() {
			return new Mp3Reader();
		}

		@Override
		public String[] getExtensions() {
			return new String[]{"mp3"};
		}
	}
}
