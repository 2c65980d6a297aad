package unnamed

/**
 * The rating screen's content once the rating rows have come: [items] are the rows, and
 * [isEulaVisible] says whether the personal-data consent is shown under them. While the rows are
 * loading, or failed to load, the content is a LoadStatus instead.
 */
object ContentState {
    data class LoadedState(val items: List<RateItem>, val isEulaVisible: Boolean) : UiState
}
