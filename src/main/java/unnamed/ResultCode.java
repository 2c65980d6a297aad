/*
 * Immutable wrapper around a single int code.
 */
package unnamed;

public final class ResultCode {
    public final int code;
    public ResultCode(int code) { this.code = code; }
}
