// Stand-in for the timeout class of an Okio-like I/O library (obfuscated build; not served here):
// only the return type of Sink.b() and Source.b(); no member is used.
package bytestring;

public class z {
}
