/*
 * Checks that a SegmentedByteString spread over two buffer segments reads bytes, compares ranges,
 * and equals and hashes like a flat ByteString. Each segment points into a larger array, and no
 * bytes are copied.
 */
package bytestring;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SegmentedByteStringTest {

    /** "hello world" held as "xxhello" [2, 7) and " worldyy" [0, 6): no bytes copied. */
    private static SegmentedByteString helloWorld() {
        // Positions 2 to 7 keep only "hello" of "xxhello".
        Segment first = new Segment("xxhello".getBytes(US_ASCII), 2, 7, false, true);
        // A lone segment is a circular list of itself; push() then links the second segment in
        // after it.
        first.next = first;
        first.prev = first;
        first.push(new Segment(" worldyy".getBytes(US_ASCII), 0, 6, false, true));
        Buffer buffer = new Buffer();
        buffer.head = first;
        // 11 is 5 bytes from the first segment plus 6 from the second.
        buffer.size = 11;
        return new SegmentedByteString(buffer, 11);
    }

    @Test
    public void readsAndComparesAcrossSegmentBorders() {
        SegmentedByteString text = helloWorld();
        assertEquals(11, text.size());
        assertEquals('o', text.getByte(4));
        // Index 5 is the first byte of the second segment, so this read and the range checks cross
        // the border.
        assertEquals(' ', text.getByte(5));
        assertEquals('d', text.getByte(10));
        assertTrue(text.rangeEquals(3, "lo wo".getBytes(US_ASCII), 0, 5));
        assertFalse(text.rangeEquals(3, "lo Wo".getBytes(US_ASCII), 0, 5));
        // Compares text bytes 4 to 6, "o w", with bytes 1 to 3 of "xo wy", so the other string's
        // unequal ends are not compared.
        assertTrue(text.rangeEquals(4, new ByteString("xo wy".getBytes(US_ASCII)), 1, 3));

        ByteString plain = new ByteString("hello world".getBytes(US_ASCII));
        assertEquals(plain, text);
        assertEquals(text, plain);
        assertEquals(plain.hashCode(), text.hashCode());
        assertFalse(text.equals(new ByteString("hello World".getBytes(US_ASCII))));
    }
}
