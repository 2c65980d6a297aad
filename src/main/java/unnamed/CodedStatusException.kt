/*
 * An operation result that also carries a string code beside its status.
 */
package unnamed

class CodedStatusException(status: ResultStatus, error: ApiError?, code: String) : OperationResult(status, error) {

    val code: String = code
}
