/*
 * Closeable, flushable destination whose write takes a byte count from a Buffer.
 */
package bytestring;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
    @Override // java.io.Closeable, java.lang.AutoCloseable
    void close();

    @Override // java.io.Flushable
    void flush();

    z b();

    void write(Buffer buffer, long byteCount);
}
