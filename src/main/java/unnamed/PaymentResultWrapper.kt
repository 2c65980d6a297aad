/*
 * An OperationResult that also carries optional PaymentDetails beside its status and error.
 */
package unnamed

class PaymentResultWrapper(status: ResultStatus, error: ErrorInfo?, val payload: PaymentDetails?): OperationResult(status, error)
