/*
 * A RuntimeException that carries an integer type code, set by every constructor. Code 9 picks a
 * message at construction, code 1 replaces the message in getMessage, and the lookup constructor
 * always uses 6.
 */
package unnamed;

import java.util.Arrays;

public class CompositeException extends RuntimeException {

  public final int type;

  // Code 9 carries the missing-required-fields message; other codes have none.
  public CompositeException(int code) {
    super(code == 9
        ? "Message was missing required fields.  (Lite runtime could not determine which fields were missing)."
        : null);
    this.type = code;
  }

  /**
   * Without an explicit message, RuntimeException(Throwable) takes the cause's toString as the
   * message, or null when the cause is null.
   */
  public CompositeException(int code, Throwable throwable) {
    super(throwable);
    this.type = code;
  }

  public CompositeException(
      String message,
      int deserial) {
    super(message);
    this.type = deserial;
  }

  public CompositeException(
      String message,
      int deserial,
      Throwable cause) {
    super(message, cause);
    this.type = deserial;
  }

  @Override
  public String getMessage() {
    // Type 1 ignores any stored message and always returns the fixed cause-chain header.
    switch (this.type) {
      case 1:
        return "Chain of Causes for CompositeException In Order Received =>";
    }
    return super.getMessage();
  }

  public CompositeException(
      String input,
      String[] keys,
      String[] values) {
    // Keys and values appear through Arrays.toString, for example [a, b], and a null array appears
    // as null.
    super(
        StringUtils.concat(
            new StringBuilder(StringUtils.concat("Could not find '", input, "'. Looked for: ")).
                append(Arrays.toString(keys)).
                append(", but only found: "),
            Arrays.toString(values),
            "."));
    this.type = 6;
  }
}
