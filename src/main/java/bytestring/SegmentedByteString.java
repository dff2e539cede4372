/*
 * Presents bytes spread across a chain of buffer segments as one ByteString without copying them.
 * The constructor records each segment's data array along with a directory of cumulative end
 * offsets and start positions. Reads, comparisons, hashing and writes use binary search over that
 * directory to map a logical position to a segment, then index into that segment's array.
 * Operations with no segmented path, such as substring and the string forms, first copy everything
 * into a flat ByteString and delegate to it.
 */
package bytestring;

import java.util.Arrays;

public final class SegmentedByteString extends ByteString {
    /**
     * Segment data arrays shared with the source buffer, in logical order; each holds its bytes
     * from the matching start position in the directory.
     */
    public final transient byte[][] segments;
    /**
     * Twice the segment count long: entry i is the cumulative byte count through segment i, and
     * entry segments.length + i is where segment i's bytes start in its array. For segments of 3
     * and 5 bytes starting at 10 and 0, it is [3, 8, 10, 0].
     */
    public final transient int[] directory;

    public SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);
        int counted = 0;
        int segmentCount = 0;
        // The first pass only counts how many segments are needed to cover byteCount, so both
        // arrays can be sized exactly. An empty segment in that range is treated as an internal
        // error.
        for (Segment s = buffer.head; counted < byteCount; s = s.next) {
            int limit = s.limit;
            int pos = s.pos;
            if (limit == pos) {
                throw new AssertionError("s.limit == s.pos");
            }
            counted += limit - pos;
            segmentCount++;
        }
        this.segments = new byte[segmentCount][];
        this.directory = new int[(segmentCount * 2)];
        Segment segment = buffer.head;
        int offset = 0;
        int segmentIndex = 0;
        while (offset < byteCount) {
            this.segments[segmentIndex] = segment.data;
            offset = (segment.limit - segment.pos) + offset;
            // The last segment may hold more bytes than requested, so the running end is capped at
            // byteCount and size() equals the requested count.
            if (offset > byteCount) {
                offset = byteCount;
            }
            this.directory[segmentIndex] = offset;
            this.directory[this.segments.length + segmentIndex] = segment.pos;
            // The segment is flagged as shared because this object now holds a reference to its
            // data array.
            segment.shared = true;
            segmentIndex++;
            segment = segment.next;
        }
    }

    @Override // bytestring.ByteString
    public String a() {
        return toByteString().a();
    }

    @Override // bytestring.ByteString
    public byte getByte(int pos) {
        // Bounds are checked against the total size, the last cumulative end. The array index is
        // pos minus the segment's first logical offset plus its start position: with ends [3, 8]
        // and starts [10, 0], pos 4 falls in segment 1 and reads index 4 - 3 + 0 = 1.
        Util.checkOffsetAndCount(this.directory[this.segments.length - 1], pos, 1);
        int segment = segmentIndex(pos);
        return this.segments[segment][(pos - (segment == 0 ? 0 : this.directory[segment - 1])) + this.directory[this.segments.length + segment]];
    }

    @Override // bytestring.ByteString
    public String d() {
        return toByteString().d();
    }

    @Override // bytestring.ByteString
    public byte[] e() {
        return toByteArray();
    }

    @Override // bytestring.ByteString
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ByteString)) {
            return false;
        }
        ByteString other = (ByteString) o;
        if (other.size() != size() || !rangeEquals(0, other, 0, size())) {
            return false;
        }
        return true;
    }

    @Override // bytestring.ByteString
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        if (offset < 0 || offset > size() - byteCount) {
            return false;
        }
        int s = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentOffset = s == 0 ? 0 : this.directory[s - 1];
            // The step is the number of bytes left in segment s from offset, capped by what
            // remains to compare. The bounds of other are left to its own rangeEquals.
            int stepSize = Math.min(byteCount, (this.directory[s] - segmentOffset) + segmentOffset - offset);
            if (!other.rangeEquals(otherOffset, this.segments[s], (this.directory[this.segments.length + s] + offset) - segmentOffset, stepSize)) {
                return false;
            }
            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
            s++;
        }
        return true;
    }

    @Override // bytestring.ByteString
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Unlike the ByteString overload, both ranges are checked up front, so an out-of-range
        // request returns false before any bytes are compared.
        if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        int s = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentOffset = s == 0 ? 0 : this.directory[s - 1];
            int stepSize = Math.min(byteCount, (this.directory[s] - segmentOffset) + segmentOffset - offset);
            if (!Util.arrayRangeEquals(this.segments[s], (this.directory[this.segments.length + s] + offset) - segmentOffset, other, otherOffset, stepSize)) {
                return false;
            }
            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
            s++;
        }
        return true;
    }

    @Override // bytestring.ByteString
    public int hashCode() {
        int cached = this.hash;
        // A zero field means the hash is not yet computed, so a string whose hash really is 0 is
        // rehashed on every call.
        if (cached != 0) {
            return cached;
        }
        int result = 1;
        int segmentCount = this.segments.length;
        int s = 0;
        int segmentOffset = 0;
        while (s < segmentCount) {
            byte[] segment = this.segments[s];
            int pos = this.directory[segmentCount + s];
            int nextSegmentOffset = this.directory[s];
            int limit = (nextSegmentOffset - segmentOffset) + pos;
            for (int i = pos; i < limit; i++) {
                // Bytes are folded in logical order, starting from 1 with multiplier 31, so the
                // result does not depend on how the bytes are split across segments.
                result = (result * 31) + segment[i];
            }
            s++;
            segmentOffset = nextSegmentOffset;
        }
        this.hash = result;
        return result;
    }

    @Override // bytestring.ByteString
    public int size() {
        return this.directory[this.segments.length - 1];
    }

    @Override // bytestring.ByteString
    public ByteString substring(int beginIndex, int endIndex) {
        return toByteString().substring(beginIndex, endIndex);
    }

    @Override // bytestring.ByteString
    public ByteString k() {
        return toByteString().k();
    }

    @Override // bytestring.ByteString
    public byte[] toByteArray() {
        byte[] result = new byte[this.directory[this.segments.length - 1]];
        int segmentCount = this.segments.length;
        int s = 0;
        int segmentOffset = 0;
        while (s < segmentCount) {
            int segmentPos = this.directory[segmentCount + s];
            int segmentSize = this.directory[s] - segmentOffset;
            System.arraycopy(this.segments[s], segmentPos, result, segmentOffset, segmentSize);
            segmentOffset += segmentSize;
            s++;
        }
        return result;
    }

    @Override // bytestring.ByteString
    public String m() {
        return toByteString().m();
    }

    @Override // bytestring.ByteString
    public void write(Buffer buffer) {
        int segmentCount = this.segments.length;
        int s = 0;
        int segmentOffset = 0;
        while (s < segmentCount) {
            int segmentPos = this.directory[segmentCount + s];
            int segmentSize = this.directory[s] - segmentOffset;
            // The new segment objects wrap the same data arrays instead of copying bytes, and each
            // covers only this string's span.
            Segment segment = new Segment(this.segments[s], segmentPos, segmentPos + segmentSize, true, false);
            Segment head = buffer.head;
            // An empty buffer gets a one-element circular list; otherwise the segment is pushed
            // after the current tail, head.prev.
            if (head == null) {
                segment.prev = segment;
                segment.next = segment;
                buffer.head = segment;
            } else {
                head.prev.push(segment);
            }
            segmentOffset += segmentSize;
            s++;
        }
        buffer.size += segmentOffset;
    }

    public final int segmentIndex(int pos) {
        // Searching for pos + 1 among the cumulative ends finds the first segment whose end
        // exceeds pos. With ends [3, 8], pos 2 finds 3 at index 0, while pos 3 misses 4, and its
        // insertion point 1 is recovered from the negative result by i ^ -1.
        int i = Arrays.binarySearch(this.directory, 0, this.segments.length, pos + 1);
        return i >= 0 ? i : i ^ -1;
    }

    public final ByteString toByteString() {
        return new ByteString(toByteArray());
    }

    @Override // bytestring.ByteString
    public String toString() {
        return toByteString().toString();
    }
}
