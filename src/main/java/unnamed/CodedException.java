/*
 * Status exception that passes an integer code and a cause to its parent.
 */
package unnamed;

public final class CodedException extends StatusException {
    public CodedException(int code, Throwable throwable) {
        super(code, throwable);
    }
}
