package unnamed

/**
 * The last used addresses: the saved rows of [source], merged with the addresses of the active
 * and history orders, and cached per address kind.
 */
class LastAddressesInteractor(
    val source: LastAddressesRepository,
    val activeOrdersInteractor: ActiveOrdersInteractor,
    val ordersStore: HistoryOrdersInteractor,
) {
    val dispatchers = DispatcherHolder

    /** The merged lists by requested kind; null is the list of every kind. */
    val cache: MutableMap<AddressKind?, List<AddressEntity>> = HashMap()

    /** Forgets the cached lists and the rows read so far, so the next read queries again. */
    fun load() {
        synchronized(cache) { cache.clear() }
        source.loaded = false
        source.addresses = emptyList()
    }
}
