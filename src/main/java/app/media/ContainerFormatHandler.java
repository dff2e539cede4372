package app.media;

/**
 * Holds NestedFormatHandler, the registry's factory for MP3 files kept in a container file name;
 * the frames are an MP3's, so it reads them as PhotoFormatHandler does.
 */
public class ContainerFormatHandler {

	public static class NestedFormatHandler extends PhotoFormatHandler {
	}
}
