/*
 * An operation result that also carries a list of addresses, whose entries may be null.
 */
package unnamed

class AddressListResult(status: ResultStatus, error: ApiError?, val addresses: List<AddressEntity?>) :
    OperationResult(status, error)
