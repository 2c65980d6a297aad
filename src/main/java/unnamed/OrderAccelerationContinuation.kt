/*
 * Runs an order acceleration from the price confirmation dialog, locking its buttons and showing
 * progress while the call suspends. Success notifies the dialog and dismisses it. Failure shows a
 * toast with the API error text, falling back to the default message. The private helpers cast the
 * dialog's loosely typed fields to concrete types.
 */
package unnamed

import ru.seltetia.cydera.R
import android.widget.Toast
import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import ru.seltetia.cydera.ui.view.FullscreenProgressView

suspend fun PriceConfirmDialog.runAcceleration(params: ErrorMessage) {
    btnOrder?.setEnabled(false)
    cancelButton?.setEnabled(false)
    // A null data gives the small-car text; the truck text needs an ErrorMessage whose isTruck is
    // true.
    progressView?.show(if (data?.isTruck == true) R.string.requesting_order_from_trucks else R.string.requesting_order_from_small_cars)
    val result = orderAccelerationInteractor.accelerate(params.cityId, params.orderId, params.tariff, params.price, params.extraPrice, true)
    // Controls are re-enabled before the result is checked, so they work again after either
    // outcome.
    btnOrder?.setEnabled(true)
    cancelButton?.setEnabled(true)
    progressView?.hide()
    if (result.isOk) {
        onAccelerationApplied()
        dialog.dismiss()
    } else {
        val error = result.error
        val message: String = if (error != null) {
            apiErrorUtils.getErrorMessage(error) ?: apiErrorUtils.defaultMessage
        } else {
            apiErrorUtils.defaultMessage
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}

// PriceConfirmDialog keeps its fields under general types; in the dialog form (type 0) these hold
// its host activity, its progress view, the offer shown (bindData) and the Dialog.
private val PriceConfirmDialog.context: Context get() = root as Context

private fun View.show(text: Int) = (this as FullscreenProgressView).show(text)

private fun View.hide() = (this as FullscreenProgressView).hide()

private val Any.isTruck: Boolean get() = (this as ErrorMessage).isTruck

private fun KeyEvent.Callback?.dismiss() = (this as Dialog).dismiss()
