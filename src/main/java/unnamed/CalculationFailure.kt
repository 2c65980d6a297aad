/*
 * The failed state of a price calculation, carrying the ApiError that ended it.
 */
package unnamed

class CalculationFailure(val error: ApiError) : CalculationState() {
    /**
     * Equality and hash depend only on error.
     */
    override fun equals(other: Any?): Boolean = (other as? CalculationFailure)?.error == error
    override fun hashCode(): Int {
        return error.hashCode()
    }

    /**
     * Shows only the error code's name, not the rest of the error.
     */
    override fun toString(): String {
        return "Error ${error.errorCode.name}"
    }
}
