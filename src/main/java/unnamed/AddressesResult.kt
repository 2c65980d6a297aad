/*
 * Operation result that adds an untyped list of addresses to its status and error.
 */
package unnamed

class AddressesResult(
    status: ResultStatus,
    x: ApiError?,
    val addresses: List<Any>
) :
    OperationResult(status, x)
