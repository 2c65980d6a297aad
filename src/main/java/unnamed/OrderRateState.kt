package unnamed

// State of the order rating screen
data class OrderRateState(
    val rating: Float,
    val ratingText: String?,
    val isSendButtonEnabled: Boolean,
    val isSendProgressVisible: Boolean,
    val comment: String?,
    val contentState: UiState
)
