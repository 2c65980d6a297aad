/*
 * Operation result that carries a list of bank cards, per-city Google Pay configs and a processing
 * service name.
 */
package unnamed

class CardsResponse(
        status: ResultStatus, error: ErrorInfo?,
        val cards: List<BankCard>,
        val googlePayConfig: List<CityConfig>,
        val cardsProcessingServiceName: String
) : OperationResult(status, error)
