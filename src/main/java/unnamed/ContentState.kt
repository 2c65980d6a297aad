package unnamed

/**
 * The rating screen's content once the rating rows have come: [items] are the rows, and
 * [isEulaVisible] says whether the personal-data consents are shown under them, and the three flags
 * whether each consent is ticked (processing of personal data, advertising, dissemination). While the rows are
 * loading, or failed to load, the content is a LoadStatus instead.
 */
object ContentState {
    data class LoadedState(
        val items: List<RateItem>,
        val isEulaVisible: Boolean,
        val isPersonalDataChecked: Boolean = false,
        val isAdvertisingChecked: Boolean = false,
        val isDisseminationChecked: Boolean = false
    ) : UiState
}
