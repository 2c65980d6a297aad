package unnamed

/*
 * The names that collectPaymentMethods (PaymentMethodsCollector.kt) and runPaymentsRefresh
 * (PaymentsRefreshLambda.kt), the body of PaymentsInteractor.loadPayments, read over the live
 * interactor and its repositories.
 */

/** One item of the payments list: a card, a business card, a family account or a payment type. */
typealias PaymentMethodData = PaymentInfo

/** The family scores' load result, under the name the collector builds it by. */
typealias ScoreResult = FetchResult

/** How many of the payment sources loaded: all, some, or none. */
enum class CollectionStatus { SUCCESS, PARTIALLY, ERROR }

/** Only SUCCESS is OK: the list's reader handles PARTIALLY like ERROR, and shows the items either way. */
fun PaymentsResult(status: CollectionStatus, items: List<PaymentInfo>): PaymentsResult =
    PaymentsResult(if (status == CollectionStatus.SUCCESS) ResultStatus.OK else ResultStatus.ERROR, items)

/** A payment type that isAvailable rules out for the city. */
fun PaymentsInteractor.isDisabled(paymentType: PaymentType, cityId: Int?, flag: Boolean): Boolean =
    !isAvailable(paymentType, cityId, flag)

/** The order of the payment types offered, and the types that may be offered at all. */
object PaymentTypesConfig {
    val paymentTypes: List<PaymentType> get() = PaymentType.values().toList()
}

/** The payment types' config: the types in their declaration order (this project's choice). */
val PaymentsInteractor.paymentsConfig: PaymentTypesConfig get() = PaymentTypesConfig

/** Every type with a server code may be offered; UNKNOWN (-1) stands for no type (this project's choice). */
val PaymentType.enabled: Boolean get() = code >= 0

/** The list item's order: its payment type's server code. */
val PaymentInfo.id: Int get() = type.id

/** The city's bank cards, by the collector's names for the loader's cached and changed flags. */
suspend fun PaymentsRepository.loadPayments(
    serviceId: Int,
    withoutNominalAccount: Boolean,
    withFamilyAccount: Boolean
): LoadResult = loadPayments(serviceId, withoutNominalAccount, withFamilyAccount)

/** The city's business cards, by the collector's names for loadCards' parameters. */
suspend fun CardCacheRepository.loadCards(
    serviceId: Int,
    accountId: Int?,
    serviceType: ServiceType?,
    withAccountContract: Boolean,
    allowedFromCache: Boolean
): CardsStatusItem = loadCards(serviceId, accountId, serviceType, withAccountContract, allowedFromCache)

suspend fun RatingsRepository.fetchFamilyScores(force: Boolean): FetchResult = fetchScores(force)

val FetchResult.paymentMethods: List<FamilyMember> get() = scores

/** The dispatchers the refresh switches to. */
val PaymentsInteractor.contexts: DispatcherHolder get() = dispatchers

/** The source runPaymentsRefresh loads the list from: the interactor's own collector. */
val PaymentsInteractor.repository: PaymentsInteractor get() = this

suspend fun PaymentsInteractor.getPayments(
    cityId: Int,
    serviceType: ServiceType?,
    refresh: Boolean,
    flag: Boolean,
    flag2: Boolean,
    flag3: Boolean
): PaymentsResult = collectPaymentMethods(cityId, refresh, flag, serviceType, flag2, flag3)

/** The bare Unit signal of a payments change. */
val PaymentsInteractor.updatesFlow get() = paymentsEvents
