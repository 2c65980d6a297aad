package unnamed

/*
 * The names that the app's own lambdas and coroutine bodies (classes of their own that the
 * compiler once made of them) read, over the live classes that hold the same thing.
 */

/** The bare Unit signal of a payments change (EmitUnitLambda emits into it). */
val PaymentsInteractor.eventFlow get() = paymentsEvents

/** The payments list load RawConnectionContinuation runs, with its city, service type and flags. */
suspend fun PaymentsInteractor.loadPaymentsList(
    cityId: Int,
    serviceType: ServiceType?,
    refresh: Boolean,
    flag: Boolean,
    flag2: Boolean,
    flag3: Boolean
): PaymentsResult = updatePaymentsList(cityId, serviceType, refresh, flag, flag2, flag3)

/** The id a chat message is matched by (ItemMatcher). */
fun ChatMessage.itemId(): Long = id

/** The address search that holds the building-entrance request (AuthRequestLambda). */
typealias InternalAddressSearch = AddressSearchInteractor

val AddressSearchInteractor.addressApi: AddressSearchApi get() = api
