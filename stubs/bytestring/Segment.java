// Stand-in for the segment class of an Okio-like I/O library (obfuscated build; not served here):
// a slice data[pos, limit) linked into a buffer's circular list; only the members
// bytestring.SegmentedByteString and ByteString use.
package bytestring;

public final class Segment {
    public final byte[] data;
    public int pos;
    public int limit;
    /** True when other segments or byte strings also reference data. */
    public boolean shared;
    /** True when this segment owns data and may append to it. */
    public boolean owner;
    public Segment next;
    public Segment prev;

    public Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /** Links segment into the circular list right after this one and returns it. */
    public Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
