package app.media;

/**
 * Holds Duplicate, a second handler for "mp3" that reads as Mp3FormatHandler does. It is
 * registered after Mp3FormatHandler, so formatsByExtension maps "mp3" to it.
 */
public class Mp3FormatHandlers {

	public static class Duplicate extends Mp3FormatHandler {
	}
}
