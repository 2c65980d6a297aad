package unnamed

import android.app.Application
import ru.seltetia.cydera.R

class RatingViewModel(
    private val appContext: Application,
    private val ratingInteractor: PriceEventPublisher,
    private val regionsInteractor: ActiveServiceTracker
) : BaseViewModel2<OrderRateState, UiEvent>(), RatingContract {

    private var isLoading = false
    private var selectedRating = 0
    private var lastRequestTime = 0L

    private var stateFlow: JobHandle? = null
    private var eventFlow: JobHandle? = null

    private val regionNames: Array<String> by lazy {
        appContext.resources.getStringArray(R.array.rating)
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

    // The list of rating rows starts loading as soon as the dialog opens.
    override fun initialState(): OrderRateState = OrderRateState(0f, "", false, false, null, LoadStatus.LOADING)
}
