package unnamed

import ru.seltetia.cydera.R
import android.widget.Toast

suspend fun PriceConfirmDialog.runAcceleration(params: ErrorMessage) {
    // Both buttons stay disabled while the request runs, so the order can't be sent twice; they
    // come back on whatever the result.
    btnOrder?.setEnabled(false)
    cancelButton?.setEnabled(false)
    progressView?.show(if (data?.isTruck == true) R.string.requesting_order_from_trucks else R.string.requesting_order_from_small_cars)
    val result = orderAccelerationInteractor.accelerate(params.cityId, params.orderId, params.tariff, params.price, params.extraPrice, true)
    btnOrder?.setEnabled(true)
    cancelButton?.setEnabled(true)
    progressView?.hide()
    if (result.isOk) {
        onAccelerationApplied()
        dialog.dismiss()
    } else {
        val error = result.error
        // Falls back to the default text when there is no error or no message for it.
        val message: String = if (error != null) {
            apiErrorUtils.getErrorMessage(error) ?: apiErrorUtils.defaultMessage
        } else {
            apiErrorUtils.defaultMessage
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
