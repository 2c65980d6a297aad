/*
 * An ApiError with an integer code; equality needs an equal code and the very same detailed
 * reference.
 */
package unnamed

class CodedEvent(val code: Int, what: ErrorCode) : ApiError(what, null) {
    override fun equals(other: Any?): Boolean {
        return (other is CodedEvent && other.detailed === detailed && other.code == code)
    }
}
