/*
 * Pairs a result status with an optional API error and offers status checks plus merge. Merge lets
 * an error status on either side win and keeps the first error object available.
 */
package unnamed

open class OperationResult(
    val status: ResultStatus,
    val error: ApiError?
) {

    fun hasError(): Boolean {
        // False when there is no error or when the error has no message.
        return this.error?.hasMessage() == true
    }

    fun isOk(): Boolean {
        return status === ResultStatus.OK
    }

    fun isSuccess(): Boolean = isOk()

    fun isSuccessful(): Boolean = isOk()

    fun isError(): Boolean = status === ResultStatus.ERROR

    /**
     * For example, OK merged with ERROR(e) gives ERROR(e), and ERROR(null) merged with ERROR(f)
     * gives ERROR(f). Two statuses that are neither OK nor ERROR give ERROR with no error object.
     */
    fun merge(other: OperationResult): OperationResult {
        val okStatus = ResultStatus.OK
        val errStatus = ResultStatus.ERROR
        if (status === okStatus && other.status === okStatus) return this
        if (status === errStatus) return OperationResult(status, error ?: other.error)
        if (other.status === errStatus) return OperationResult(other.status, other.error ?: error)
        return OperationResult(errStatus, null)
    }

    override fun toString() = "status=${status.name}, error=$error"
}
