/*
 * Operation result that also carries an optional EtaInfo item.
 */
package unnamed

class ItemResult(result: ResultStatus, displayedError: ApiError?, val item: EtaInfo?) : OperationResult(result, displayedError)
