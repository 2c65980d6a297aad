/*
 * Supplies the two cancel-order view models through ViewModelProvider.Factory. create takes the
 * order interactor, notification controller, a context helper and the API error mapper from the
 * app component, then passes them, led by the activity's application, to the class that kind
 * selects.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the view model of a cancel screen from the app component: kind 1 CancelOrderViewModel2
 * (CancelOrderActivity), kind 2 CancelOrderViewModel (CancelOrderReasonActivity).
 */
class ActivityFactoryProducer(private val activity: ComponentActivity, private val kind: Int) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val component = ComponentHolder.getAppComponent()
        // The provider results are cast to the types the view model constructors take, so a
        // provider of another type fails here with ClassCastException.
        val interactor = component.cancelOrderInteractorProvider.get() as OrdersPresenter
        val controller = component.appNotificationControllerProvider.get() as NotificationController
        val builder = component.createContextHelper()
        val errorMapper = component.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
        // Any kind other than 1 or 2 throws IllegalArgumentException, after all four dependencies
        // have already been fetched.
        return when (kind) {
            1 -> CancelOrderViewModel2(activity.application, interactor, controller, builder, errorMapper)
            2 -> CancelOrderViewModel(activity.application, interactor, controller, builder, errorMapper)
            else -> throw IllegalArgumentException("Unknown view model kind $kind")
        } as T
    }
}
