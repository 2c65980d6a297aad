/*
 * Operation result that carries rent-time and movers price config maps along with its status and
 * error.
 */
package unnamed

class PriceConfigState(
        status: ResultStatus,
        error: ErrorInfo?,
        @JvmField val rentTimeConfig: Map<*, *>,
        @JvmField val moversPriceConfig: Map<*, *>
) : OperationResult(status, error)
