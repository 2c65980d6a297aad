/*
 * Handles the price dialog's buttons by turning each click into a price step, a cancel, a close or
 * a checked confirm on that dialog.
 */
package unnamed

import android.view.View

/**
 * action chooses the behaviour: 0 (the minus button) lowers and 1 (the plus button) raises the
 * price by the city's step, 2 cancels, 3 validates and submits, and any other value closes.
 */
class PriceStepClickListener(val priceInputDialog: PriceInputDialog, val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (this.action) {
            0 -> {
                AndroidUtils.performHapticFeedback(view!!)
                // The step falls back to 10 when the city has no tariff. For example, a step of 50
                // makes minus call adjustPrice(-50).
                this.priceInputDialog.adjustPrice(-(this.priceInputDialog.citySettingsInteractor.getTariffForCity(this.priceInputDialog.cityId)?.priceStep ?: 10))
            }
            1 -> {
                AndroidUtils.performHapticFeedback(view!!)
                this.priceInputDialog.adjustPrice(this.priceInputDialog.citySettingsInteractor.getTariffForCity(this.priceInputDialog.cityId)?.priceStep ?: 10)
            }
            2 -> {
                // onCancel is optional, so cancel does nothing when it is unset.
                this.priceInputDialog.onCancel?.invoke()
            }
            3 -> {
                val priceInput = this.priceInputDialog.priceInput
                val priceInputLayout = this.priceInputDialog.priceLayout
                val context = this.priceInputDialog.context
                // A missing input counts as -1, so it fails the first check.
                val price = priceInput?.price ?: -1
                // The checks run in order and stop at the first failure: negative, outside the
                // range, then not a multiple. Only a price that passes all three reaches
                // onConfirm.
                if (price < 0) {
                    priceInputLayout?.error = context.getString(2131886795)
                } else if (price !in this.priceInputDialog.priceRange) {
                    // The range error shows both ends, formatted for the dialog's city.
                    priceInputLayout?.error = context.getString(
                        2131886901,
                        PriceFormatter(context, this.priceInputDialog.priceRange.start, this.priceInputDialog.cityId).format(),
                        PriceFormatter(context, this.priceInputDialog.priceRange.last, this.priceInputDialog.cityId).format()
                    )
                    priceInput?.setTextSelection(false)
                } else {
                    val priceMultiple = this.priceInputDialog.maxPrice
                    // The dialog's maxPrice is the divisor here. With 50, for example, 1230 fails
                    // and 1250 passes.
                    if (price % priceMultiple != 0) {
                        priceInputLayout?.error = context.getString(
                            2131886902,
                            PriceFormatter(context, priceMultiple, this.priceInputDialog.cityId).format()
                        )
                        priceInput?.setTextSelection(false)
                    } else {
                        this.priceInputDialog.onConfirm.invoke(price)
                    }
                }
            }
            else -> {
                this.priceInputDialog.onClose.invoke()
            }
        }
    }
}
