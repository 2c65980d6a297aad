/*
 * An IOException that wraps the IndexOutOfBoundsException raised when writing past the end of a
 * flat byte array, with a fixed message.
 */
package unnamed;

import java.io.IOException;

public final class CodedOutputStreamException extends IOException {
  public CodedOutputStreamException(IndexOutOfBoundsException cause) {
    super("CodedOutputStream was writing to a flat byte array and ran out of space.", cause);
  }
}
