/*
 * Shows the progress dialog while `orderTipsInteractor` runs `fetchAndStore` for `orderId`, then
 * hides it. On success the result code goes into the price input; on failure a short toast is
 * shown.
 */
package unnamed

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun OrderTipsFragment.loadTips() {
    progressDialog?.show()
    val interactor: OrderHistoryChecker = orderTipsInteractor
    // Suspends until the fetch finishes on the IO dispatcher.
    val result: StatusResult = withContext(Dispatchers.IO) { interactor.fetchAndStore(orderId) }
    progressDialog?.hide()
    if (result.isSuccessful()) {
        val min: Int = result.code
        // A code of 0 or less clears the input instead.
        if (min > 0) {
            priceInput?.setPrice(min)
        } else {
            priceInput?.setText("")
        }
    } else {
        Toast.makeText(context, 2131886813, Toast.LENGTH_SHORT).show()
    }
}
