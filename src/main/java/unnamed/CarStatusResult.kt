package unnamed

/**
 * Result of a car status request with a final flag and an optional position and address.
 */
class CarStatusResult(
    status: ResultStatus,
    error: ApiError?,
    val isFinal: Boolean,
    val position: GeoPoint2?,
    val info: AddressEntity?
) : OperationResult(status, error) {

    /** An OK answer with an address. */
    fun hasResult(): Boolean = isOk() && info != null
}
