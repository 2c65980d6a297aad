package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes RateOrderDialog's RatingViewModel from the app component's providers (NotificationManagerHolder
 * kind 13: the application, PriceEventPublisher and the regions interactor).
 */
class RatingViewModelFactory(private val dialog: RateOrderDialog) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component = ComponentHolder.getAppComponent()
        return NotificationManagerHolder(
            component.appContextFactory,
            component.priceEventPublisherProvider,
            component.regionsInteractorProvider,
            13
        ).get() as T
    }
}
