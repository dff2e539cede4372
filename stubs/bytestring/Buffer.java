// Stand-in for the buffer class of an Okio-like I/O library (obfuscated build; not served here):
// a circular list of segments and its byte count, the two fields bytestring.SegmentedByteString
// reads and writes.
package bytestring;

public class Buffer {
    /** First segment of the circular list, or null when empty. */
    public Segment head;
    /** Number of bytes held. */
    public long size;
}
