package unnamed

/** List callbacks RateItemsAdapter answers; only the order-summary variant acts (onMoreClick). */
interface ItemAdapterListener {
    fun onDataLoaded()

    fun onItemRemoved(pos: Int)

    fun onItemsRangeChanged(i: Int, n: Int)

    fun onMoreClick(pos: Int)

    fun onListCleared()
}
