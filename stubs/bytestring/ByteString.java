// Stand-in for the byte-string class of an Okio-like I/O library (obfuscated build; not served
// here), superclass of bytestring.SegmentedByteString. Immutable bytes with content equality;
// only the members SegmentedByteString overrides or calls. e() and toByteArray() return the bytes;
// nothing calls a(), d(), k() or m(), so their meaning is inferred from the library's API order:
// a() base64, d() hex, k() ASCII lowercase, m() UTF-8 text.
package bytestring;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

public class ByteString {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    final byte[] data;
    /** Cached hashCode, 0 until computed. */
    transient int hash;

    public ByteString(byte[] data) {
        this.data = data;
    }

    /** Base64 of the bytes. */
    public String a() {
        return Base64.getEncoder().encodeToString(data);
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    /** Lowercase hex of the bytes. */
    public String d() {
        char[] result = new char[data.length * 2];
        int c = 0;
        for (byte b : data) {
            result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
            result[c++] = HEX_DIGITS[b & 0xf];
        }
        return new String(result);
    }

    /** The bytes themselves, not copied (the internal array). */
    public byte[] e() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        return o instanceof ByteString && ((ByteString) o).size() == data.length
                && ((ByteString) o).rangeEquals(0, data, 0, data.length);
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    @Override
    public int hashCode() {
        int result = hash;
        if (result != 0) {
            return result;
        }
        return hash = Arrays.hashCode(data);
    }

    public int size() {
        return data.length;
    }

    public ByteString substring(int beginIndex, int endIndex) {
        if (beginIndex < 0 || endIndex > data.length || endIndex < beginIndex) {
            throw new IllegalArgumentException("beginIndex=" + beginIndex + " endIndex=" + endIndex + " size=" + data.length);
        }
        if (beginIndex == 0 && endIndex == data.length) {
            return this;
        }
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    /** This byte string with A-Z turned to a-z (this one if there is none). */
    public ByteString k() {
        byte[] lower = null;
        for (int i = 0; i < data.length; i++) {
            if (data[i] >= 'A' && data[i] <= 'Z') {
                if (lower == null) {
                    lower = data.clone();
                }
                lower[i] = (byte) (data[i] - ('A' - 'a'));
            }
        }
        return lower == null ? this : new ByteString(lower);
    }

    /** A copy of the bytes. */
    public byte[] toByteArray() {
        return data.clone();
    }

    /** The bytes as UTF-8 text. */
    public String m() {
        return new String(data, StandardCharsets.UTF_8);
    }

    /** Appends the bytes to buffer as one shared segment over the same array. */
    public void write(Buffer buffer) {
        if (data.length == 0) {
            return;
        }
        Segment segment = new Segment(data, 0, data.length, true, false);
        if (buffer.head == null) {
            segment.prev = segment;
            segment.next = segment;
            buffer.head = segment;
        } else {
            buffer.head.prev.push(segment);
        }
        buffer.size += data.length;
    }

    @Override
    public String toString() {
        return data.length == 0 ? "[size=0]" : "[hex=" + d() + "]";
    }
}
