package app.media;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Reader for WAV files: PCM samples in a RIFF container. A frame is 1152 samples of every
 * channel; its gain is the peak of the first channel, scaled to 0..255. NestedFormatHandler is
 * its factory for the "wav" extension.
 */
public class ContainerFormatHandler extends MediaReader {

	public static class NestedFormatHandler implements MediaReader.FormatHandler {
		@Override
		public MediaReader createReader() {
			return new ContainerFormatHandler();
		}

		@Override
		public String[] getExtensions() {
			return new String[]{"wav"};
		}
	}

	private static final int SAMPLES_PER_FRAME = 1152;

	private int channels;
	private int sampleRate;
	private int bitsPerSample;
	private int blockAlign;
	private long dataOffset;
	private long dataLength;
	private int numFrames;
	private int[] frameGains = new int[0];

	@Override
	public void load(File file) throws IOException {
		this.file = file;
		DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(new FileInputStream(file)));
		try {
			byte[] id = new byte[4];
			in.readFully(id);
			readLE(in, 4);
			byte[] wave = new byte[4];
			in.readFully(wave);
			if (!new String(id, "ISO-8859-1").equals("RIFF") || !new String(wave, "ISO-8859-1").equals("WAVE")) {
				throw new IOException("Not a WAV file: " + file);
			}
			long pos = 12;
			while (true) {
				in.readFully(id);
				long size = readLE(in, 4);
				pos += 8;
				String chunk = new String(id, "ISO-8859-1");
				if (chunk.equals("fmt ")) {
					int format = (int) readLE(in, 2);
					channels = (int) readLE(in, 2);
					sampleRate = (int) readLE(in, 4);
					readLE(in, 4);
					blockAlign = (int) readLE(in, 2);
					bitsPerSample = (int) readLE(in, 2);
					if (format != 1 || (bitsPerSample != 8 && bitsPerSample != 16)) {
						throw new IOException("Only 8- or 16-bit PCM WAV is read");
					}
					in.skipBytes((int) (size - 16 + (size & 1)));
				} else if (chunk.equals("data")) {
					dataOffset = pos;
					dataLength = Math.min(size, file.length() - pos);
					break;
				} else {
					in.skipBytes((int) (size + (size & 1)));
				}
				pos += size + (size & 1);
			}
			if (blockAlign == 0) throw new IOException("WAV file has no fmt chunk");
			long samples = dataLength / blockAlign;
			numFrames = (int) ((samples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME);
			frameGains = new int[numFrames];
			byte[] block = new byte[blockAlign];
			for (int frame = 0; frame < numFrames; frame++) {
				int peak = 0;
				long count = Math.min(SAMPLES_PER_FRAME, samples - (long) frame * SAMPLES_PER_FRAME);
				for (int i = 0; i < count; i++) {
					in.readFully(block);
					int value = bitsPerSample == 16 ? (short) ((block[1] & 0xff) << 8 | (block[0] & 0xff)) >> 8 : (block[0] & 0xff) - 128;
					peak = Math.max(peak, Math.abs(value));
				}
				frameGains[frame] = Math.min(255, peak * 2);
				if (progressListener != null && frame % 64 == 0 && !progressListener.onProgress((double) frame / numFrames)) {
					numFrames = frame + 1;
					break;
				}
			}
		} finally {
			in.close();
		}
	}

	private static long readLE(DataInputStream in, int bytes) throws IOException {
		long value = 0;
		for (int i = 0; i < bytes; i++) {
			value |= (long) in.readUnsignedByte() << (8 * i);
		}
		return value;
	}

	/** Writes frames [startFrame, startFrame + numFrames) as a new WAV file with the same format. */
	@Override
	public void loadScaled(File out, int startFrame, int numFrames) throws IOException {
		long from = (long) Math.max(0, startFrame) * SAMPLES_PER_FRAME * blockAlign;
		long to = Math.min(dataLength, (long) Math.min(this.numFrames, startFrame + numFrames) * SAMPLES_PER_FRAME * blockAlign);
		long length = Math.max(0, to - from);
		OutputStream os = new FileOutputStream(out);
		RandomAccessFile source = new RandomAccessFile(file, "r");
		try {
			os.write("RIFF".getBytes("ISO-8859-1"));
			writeLE(os, 36 + length, 4);
			os.write("WAVEfmt ".getBytes("ISO-8859-1"));
			writeLE(os, 16, 4);
			writeLE(os, 1, 2);
			writeLE(os, channels, 2);
			writeLE(os, sampleRate, 4);
			writeLE(os, (long) sampleRate * blockAlign, 4);
			writeLE(os, blockAlign, 2);
			writeLE(os, bitsPerSample, 2);
			os.write("data".getBytes("ISO-8859-1"));
			writeLE(os, length, 4);
			source.seek(dataOffset + from);
			byte[] buffer = new byte[64 * 1024];
			while (length > 0) {
				int n = source.read(buffer, 0, (int) Math.min(buffer.length, length));
				if (n < 0) break;
				os.write(buffer, 0, n);
				length -= n;
			}
		} finally {
			source.close();
			os.close();
		}
	}

	private static void writeLE(OutputStream os, long value, int bytes) throws IOException {
		for (int i = 0; i < bytes; i++) {
			os.write((int) (value >> (8 * i)) & 0xff);
		}
	}

	@Override
	public int[] getSize() {
		return java.util.Arrays.copyOf(frameGains, numFrames);
	}

	@Override
	public int getWidth() {
		return numFrames;
	}

	@Override
	public int getHeight() {
		return SAMPLES_PER_FRAME;
	}

	@Override
	public int getDuration() {
		return sampleRate;
	}
}
