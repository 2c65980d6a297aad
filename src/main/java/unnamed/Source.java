/*
 * A closeable source contract: read takes a target okio Buffer and a byte count and returns a
 * long, and timeout gives its okio Timeout.
 */
package unnamed;

import java.io.Closeable;
import okio.Buffer;
import okio.Timeout;

public interface Source extends Closeable {
    long read(Buffer buffer2, long byteCount);

    Timeout timeout();
}
