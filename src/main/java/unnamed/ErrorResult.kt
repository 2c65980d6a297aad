/*
 * A CalculationOutcome that carries an optional ApiError. Equality and hashing use only that
 * error, and a null error hashes to zero.
 */
package unnamed

class ErrorResult(val errorInfo: ApiError?): CalculationOutcome() {

    override fun equals(other: Any?): Boolean {
        return (other as? ErrorResult)?.errorInfo == errorInfo
    }

    override fun hashCode(): Int {
        return errorInfo?.hashCode() ?: 0
    }

    override fun toString(): String {
        return StringFormatter.concat("Error ", errorInfo?.errorCode?.name)
    }

}
