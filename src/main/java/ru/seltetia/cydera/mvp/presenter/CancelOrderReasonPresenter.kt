/*
 * Moxy presenter that stores a cancellation reason and sends it for the current order, or closes
 * the view when no order id has been set.
 */
package ru.seltetia.cydera.mvp.presenter

import kotlinx.coroutines.launch
import unnamed.ComponentHolder
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.AppComponent
import unnamed.CancelOrderReasonView
import unnamed.ReasonRepository

@InjectViewState
class CancelOrderReasonPresenter : MvpPresenter<CancelOrderReasonView>() {

    val reasonRepository: ReasonRepository =
        ComponentHolder.getAppComponent().reasonRepositoryProvider.get()

    var orderId: Long? = null
    var reasonText: String? = null
    var submitted: Boolean = false

    fun submitReason(reason: String) {
        // The local copy lets the mutable property be smart-cast to non-null.
        val orderId = orderId
        if (orderId != null) {
            reasonText = reason
            // The send runs in presenterScope, so it is tied to the presenter's lifetime rather
            // than the view's.
            presenterScope.launch {
                reasonRepository.sendReason(orderId, reason)
            }
        } else {
            viewState.close()
        }
    }
}
