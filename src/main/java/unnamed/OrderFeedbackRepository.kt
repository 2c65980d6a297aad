package unnamed

/**
 * The order rating's repository (dependency 19 of NotificationManagerHolder; PriceEventPublisher
 * holds it). API.md: the rating request builders are not in the tree and the rating request's name
 * is not visible, so it has no request of its own yet; the rating is published through
 * PriceEventPublisher.
 */
class OrderFeedbackRepository(
    internal val networkClient: NetworkFetcher,
    internal val authSession: AuthSession,
    internal val sortedTariffsProvider: SortedTariffsProvider
) : ResponseParser2()
