/*
 * Equality requires both the same error kind and the same code.
 */
package unnamed

class CodedMessageKey(val code: Int, what: ErrorCode) : ErrorInfo(what) {
    override fun equals(other: Any?): Boolean = other is CodedMessageKey &&
        other.what == what &&
        other.code == code
}
