package unnamed

import android.widget.Toast

internal suspend fun OrderTipsFragment.loadTips() {
    progressDialog?.show()
    val interactor: OrderTipsInteractor = orderTipsInteractor
    // Suspends until the fetch finishes on the interactor's dispatcher.
    val result: StatusResult = Dispatching.runOn(
        interactor.scope.dispatcher,
        FetchAndStoreCoroutine(interactor, orderId, null)
    )
    progressDialog?.hide()
    if (result.isSuccessful()) {
        val min: Int = result.code
        // A positive code is preset as the price; zero or less clears the field.
        if (min > 0) {
            priceInput?.setPrice(min)
        } else {
            priceInput?.setText("")
        }
    } else {
        Toast.makeText(context, 2131886813, Toast.LENGTH_SHORT).show()
    }
}
