/*
 * Operation result that also carries the transaction identifier string.
 */
package unnamed

class TransactionResponse(status: ResultStatus, x: ApiError?, val transactionId: String) :
    OperationResult(status, x)
