// Stand-in for the utility class of an Okio-like I/O library (obfuscated build; not served here):
// the bounds check and the array range comparison used by bytestring.SegmentedByteString.
package bytestring;

public final class Util {
    private Util() {
    }

    /** Throws ArrayIndexOutOfBoundsException unless [offset, offset + byteCount) lies in [0, size). */
    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /** True when a[aOffset..] and b[bOffset..] hold the same byteCount bytes. */
    public static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }
}
