package app.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads an MPEG audio Layer III (MP3) file frame by frame. Frames are found by their 4-byte
 * headers; the gain of a frame is the largest global_gain of its granules and channels (side
 * information), which follows the loudness of the frame. A leading ID3v2 tag, trailing tags and
 * the silent Xing/Info header frame are not counted as frames.
 */
public class Mp3Reader extends MediaReader {

	private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
	private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
	private static final int[] SAMPLE_RATES_V1 = {44100, 48000, 32000};

	private byte[] data;
	private int numFrames;
	private int[] frameOffsets = new int[0];
	private int[] frameLengths = new int[0];
	private int[] frameGains = new int[0];
	private int sampleRate;
	private int samplesPerFrame;

	@Override
	public void load(File file) throws IOException {
		this.file = file;
		data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) break;
				read += n;
			}
		} finally {
			in.close();
		}
		int pos = 0;
		// ID3v2: "ID3", version (2), flags (1), size as four 7-bit bytes, plus a footer when flag 0x10 is set.
		if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
			pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
			if ((data[5] & 0x10) != 0) pos += 10;
		}
		int lastReported = 0;
		while (pos + 4 <= data.length) {
			int length = frameLength(pos);
			// A header counts if the frame fits; the first one also needs a header right after it,
			// so that a stray 0xFF in a tag is not taken for the start of the stream.
			if (length <= 0 || pos + length > data.length || (sampleRate == 0
					&& pos + length + 4 <= data.length && frameLength(pos + length) <= 0)) {
				pos++;
				continue;
			}
			int version = (data[pos + 1] >> 3) & 3;
			int rate = SAMPLE_RATES_V1[(data[pos + 2] >> 2) & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
			if (sampleRate == 0) {
				sampleRate = rate;
				samplesPerFrame = version == 3 ? 1152 : 576;
			}
			if (rate == sampleRate && !isInfoFrame(pos, version)) {
				addFrame(pos, length, gain(pos, version));
			}
			pos += length;
			if (progressListener != null && pos - lastReported > 16 * 1024) {
				lastReported = pos;
				if (!progressListener.onProgress((double) pos / data.length)) break;
			}
		}
	}

	/**
	 * Length in bytes of the Layer III frame whose header starts at pos, or 0 if no valid header
	 * starts there.
	 */
	private int frameLength(int pos) {
		if (pos + 4 > data.length) return 0;
		int b1 = data[pos + 1] & 0xff, b2 = data[pos + 2] & 0xff;
		if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0) return 0;
		int version = (b1 >> 3) & 3; // 3 = MPEG-1, 2 = MPEG-2, 0 = MPEG-2.5, 1 reserved
		int layer = (b1 >> 1) & 3;   // 1 = Layer III
		int bitrateIndex = b2 >> 4, rateIndex = (b2 >> 2) & 3, padding = (b2 >> 1) & 1;
		if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) return 0;
		int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
		int rate = SAMPLE_RATES_V1[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
		return (version == 3 ? 144 : 72) * bitrate / rate + padding;
	}

	private int sideInfoStart(int pos) {
		// Two CRC bytes follow the header when the protection bit is 0.
		return pos + 4 + ((data[pos + 1] & 1) == 0 ? 2 : 0);
	}

	private int sideInfoLength(int pos, int version) {
		boolean mono = ((data[pos + 3] >> 6) & 3) == 3;
		return version == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17);
	}

	/** The first frame of a VBR or LAME-encoded file may carry a "Xing" or "Info" header and no sound. */
	private boolean isInfoFrame(int pos, int version) {
		int at = sideInfoStart(pos) + sideInfoLength(pos, version);
		if (at + 4 > data.length) return false;
		String tag = new String(data, at, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
		return tag.equals("Xing") || tag.equals("Info");
	}

	/**
	 * Largest global_gain (8 bits) over the granules and channels in the side information. A
	 * granule with no coded bits (part2_3_length 0) is silent and counts as 0.
	 */
	private int gain(int pos, int version) {
		boolean mono = ((data[pos + 3] >> 6) & 3) == 3;
		int channels = mono ? 1 : 2;
		int start = sideInfoStart(pos);
		// Bits before the first granule: main_data_begin, private bits and (MPEG-1) scfsi.
		int bit = version == 3 ? 9 + (mono ? 5 : 3) + 4 * channels : 8 + (mono ? 1 : 2);
		int granules = version == 3 ? 2 : 1;
		int blockBits = version == 3 ? 59 : 63;
		int max = 0;
		for (int gr = 0; gr < granules; gr++) {
			for (int ch = 0; ch < channels; ch++) {
				// global_gain follows part2_3_length (12 bits) and big_values (9 bits).
				if (readBits(start, bit, 12) != 0) {
					max = Math.max(max, readBits(start, bit + 21, 8));
				}
				bit += blockBits;
			}
		}
		return max;
	}

	private int readBits(int start, int bitOffset, int count) {
		int value = 0;
		for (int i = 0; i < count; i++) {
			int b = bitOffset + i;
			int index = start + (b >> 3);
			int bitValue = index < data.length ? (data[index] >> (7 - (b & 7))) & 1 : 0;
			value = (value << 1) | bitValue;
		}
		return value;
	}

	private void addFrame(int offset, int length, int gain) {
		if (numFrames == frameOffsets.length) {
			int size = Math.max(64, numFrames * 2);
			frameOffsets = java.util.Arrays.copyOf(frameOffsets, size);
			frameLengths = java.util.Arrays.copyOf(frameLengths, size);
			frameGains = java.util.Arrays.copyOf(frameGains, size);
		}
		frameOffsets[numFrames] = offset;
		frameLengths[numFrames] = length;
		frameGains[numFrames] = gain;
		numFrames++;
	}

	/** Writes frames [startFrame, startFrame + numFrames) as they are to out, which becomes a playable MP3. */
	@Override
	public void writeFrames(File out, int startFrame, int numFrames) throws IOException {
		int from = Math.max(0, startFrame);
		int to = Math.min(this.numFrames, startFrame + numFrames);
		OutputStream os = new FileOutputStream(out);
		try {
			for (int i = from; i < to; i++) {
				os.write(data, frameOffsets[i], frameLengths[i]);
			}
		} finally {
			os.close();
		}
	}

	@Override
	public int[] getFrameGains() {
		return java.util.Arrays.copyOf(frameGains, numFrames);
	}

	@Override
	public int getNumFrames() {
		return numFrames;
	}

	@Override
	public int getSamplesPerFrame() {
		return samplesPerFrame;
	}

	@Override
	public int getSampleRate() {
		return sampleRate;
	}
}
