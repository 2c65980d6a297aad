package unnamed

class ErrorResult2(val error: ApiError) : CalculationState() {
    /**
     * Equality and hash depend only on error.
     */
    override fun equals(other: Any?): Boolean = (other as? ErrorResult2)?.error == error
    override fun hashCode(): Int {
        return error.hashCode()
    }

    override fun toString(): String {
        return "Error ${error.errorCode.name}"
    }
}
