/*
 * Operation result that also carries the id of the affected card.
 */
package unnamed

class CardOperationResult(
    status: ResultStatus,
    error: ApiError?,
    companyId: String,
    val cardId: String,
) : OperationResult(status, error)
