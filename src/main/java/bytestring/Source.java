/*
 * Closeable origin whose read fills a Buffer up to a byte count.
 */
package bytestring;

import java.io.Closeable;

public interface Source extends Closeable {
    @Override // java.io.Closeable, java.lang.AutoCloseable
    void close();

    long read(Buffer buffer, long byteCount);

    z b();
}
