package unnamed

import android.app.Application
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The view model of the order rating dialog (RateOrderDialog): the stars, their text, the comment,
 * the rating rows and the consents, and sending the rating.
 */
class RatingViewModel(
    val context: Application,
    private val ratingInteractor: PriceEventPublisher,
    private val regionsInteractor: ActiveServiceTracker
) : BaseStateViewModel<OrderRateState, UiEvent>(), RatingContract {

    private var isLoading = false
    private var selectedRating = 0
    private var lastRequestTime = 0L

    private var stateFlow: JobHandle? = null
    private var eventFlow: JobHandle? = null

    /** The order being rated, its city and whether it was rated before; the dialog sets them from its arguments. */
    var orderId: Long? = null
    var cityId: Int? = null
    var isRated = false

    /** The running load of the rating rows, and the running send. */
    var loadJob: JobHandle? = null
    var rateJob: JobHandle? = null

    // The texts of the ratings 1 to 5 (ActionRunner's last branch reads them from the resources).
    @Suppress("UNCHECKED_CAST")
    private val regionNames: Array<String> by lazy {
        ActionRunner(this, RATING_TEXTS).invoke() as Array<String>
    }

    fun setRating(rating: Float) {
        // Ratings start at 1, so 3.0 gives index 2. A rating of 0 gives -1, and getOrNull then
        // yields null text instead of throwing.
        val index = (rating - 1).toInt()
        // Throws ClassCastException if the current state is not an OrderRateState.
        val state = currentState() as OrderRateState
        val isRated = rating > 0f

        // The remaining fields keep their current values
        updateState(
            state.copy(
                rating = rating,
                ratingText = regionNames.getOrNull(index),
                isSendButtonEnabled = isRated
            )
        )
    }

    fun onSetComment(comment: String) {
        val state = currentState()
        if (state.comment != comment) updateState(state.copy(comment = comment))
    }

    fun setPersonalDataCheck(checked: Boolean) = updateLoaded { it.copy(isPersonalDataChecked = checked) }

    fun setAdvertisingCheck(checked: Boolean) = updateLoaded { it.copy(isAdvertisingChecked = checked) }

    fun setDisseminationCheck(checked: Boolean) = updateLoaded { it.copy(isDisseminationChecked = checked) }

    /** The consent texts' links; the dialog opens them (see OpenConsentLinkEvent). */
    fun onPersonalDataTermsClick() = sendEvent(OpenConsentLinkEvent(0))

    fun onPersonalDataPolicyClick() = sendEvent(OpenConsentLinkEvent(1))

    fun onAdvertisingTermsClick() = sendEvent(OpenConsentLinkEvent(2))

    fun onDisseminationTermsClick() = sendEvent(OpenConsentLinkEvent(3))

    /** The message box's retry: loads the rows again unless a load is running. */
    fun onReloadCurrentRequest() {
        if (loadJob.isInactive()) {
            loadJob = launch { loadRateItems() }
        }
    }

    /**
     * Loads the rating rows. The server's question list is not reachable from the tree (its request
     * is absent, API.md 3.4), so the list comes out empty and no consent is shown.
     */
    suspend fun loadRateItems() {
        isLoading = true
        updateState(currentState().copy(contentState = LoadStatus.LOADING))
        updateState(currentState().copy(contentState = ContentState.LoadedState(emptyList(), false)))
        isLoading = false
    }

    /**
     * Sends the chosen rating unless a send is running or no star is chosen. The send progress is
     * shown meanwhile; on success the dialog gets OrderRatedEvent and closes.
     */
    fun onSubmitRating() {
        val order = orderId ?: return
        val state = currentState()
        if (!rateJob.isInactive() || state.rating <= 0f) return
        selectedRating = state.rating.toInt()
        updateState(state.copy(isSendProgressVisible = true))
        rateJob = launch {
            lastRequestTime = System.currentTimeMillis()
            val sent = runCatching { ratingInteractor.publish(order, state.rating, state.comment) }
                .onFailure { if (it is CancellationException) throw it }
                .isSuccess
            updateState(currentState().copy(isSendProgressVisible = false))
            if (sent) sendEvent(OrderRatedEvent(true))
        }
    }

    private fun updateLoaded(change: (ContentState.LoadedState) -> ContentState.LoadedState) {
        val state = currentState()
        val content = state.contentState as? ContentState.LoadedState ?: return
        updateState(state.copy(contentState = change(content)))
    }

    // The list of rating rows starts loading as soon as the dialog opens.
    override fun initialState(): OrderRateState = OrderRateState(0f, "", false, false, null, LoadStatus.LOADING)

    private companion object {
        /** ActionRunner's kind past its numbered ones: this view model's rating texts. */
        const val RATING_TEXTS = 29
    }
}
