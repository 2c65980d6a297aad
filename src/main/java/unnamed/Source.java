package unnamed;

import java.io.Closeable;

/**
 * Closeable, so callers must close it once they have finished reading.
 */
public interface Source extends Closeable {
    long read(Buffer2 buffer2, long byteCount);

    Timeout timeout();
}
