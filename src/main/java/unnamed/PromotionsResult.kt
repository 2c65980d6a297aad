/*
 * An operation result that also carries a list of promotions.
 */
package unnamed

class PromotionsResult(
    status: ResultStatus,
    error: ApiError?,
    val promotions: List<Promotion>
) : OperationResult(status, error)
