/*
 * An operation result that also carries a consultation id.
 */
package unnamed

class ConsultationResult(status: ResultStatus, error: ApiError?, val consultationId: String) :
    OperationResult(status, error)
