/*
 * Equality requires the same status instance and an equal error value.
 */
package unnamed

class NamedAppError(what: ErrorCode, errorName: String?) : ApiError(what, errorName) {
    public override fun equals(other: Any?): Boolean {
        return other is NamedAppError && other.status === status && other.error == error
    }
}
