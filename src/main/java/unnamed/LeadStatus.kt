/*
 * An operation result that also carries the affected lead's id.
 */
package unnamed

class LeadStatus(
    status: ResultStatus,
    error: ApiError?,
    val leadId: String
) : OperationResult(status, error)
