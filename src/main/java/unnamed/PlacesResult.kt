/*
 * An operation result that also carries the list of found places.
 */
package unnamed

class PlacesResult(status: ResultStatus, error: ApiError?
    ,val places:List<AddressEntity>
    )
    :OperationResult(status,error)
