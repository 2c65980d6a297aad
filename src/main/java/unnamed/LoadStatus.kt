package unnamed

/**
 * How far a screen's data has got: loaded ([OK]), still loading, or failed for want of a
 * connection. As the content of the rating screen's state (a UiState) the last two stand for the
 * list that is not there yet.
 */
enum class LoadStatus : UiState {
    OK,
    LOADING,
    CONNECTION_ERROR,
}
