/*
 * Operation result that also carries the identifier of a card.
 */
package unnamed

class CardResult(status: ResultStatus, error: ApiError?, val cardId: String) :
    OperationResult(status, error)
