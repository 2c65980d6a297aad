/*
 * Handles clicks on the auction price controls of MainAuctionFragment, and the action code fixed
 * at construction picks the behaviour. Action 0 checks the typed price in order: empty field,
 * negative, below or above the base range for the city and order count, and not a multiple of
 * priceStep. The first check that fails sets an error text and puts focus back on the price input.
 * A price that passes every check hides the keyboard, is stored in the presenter's order draft and
 * triggers checkOrderReadiness. Actions 1 and 2 step the price up or down by priceStep, and any
 * other code recomputes the price from the order count.
 */
package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.main.order.fragment.MainAuctionFragment
import tgf.core.view.text.DigitInputEditText

/**
 * Each instance serves one control, so the fragment can attach several listeners that differ only
 * by action.
 */
class AuctionClickListener(val fragment: MainAuctionFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val binding = fragment.binding
                // A null binding skips the empty-field check and goes straight to reading the
                // price.
                if (binding != null && (binding.priceInput as DigitInputEditText).text?.length == 0) {
                    fragment.setPriceError(fragment.getString(2131886790))
                    fragment.focusPriceInput()
                } else {
                    val price = fragment.readPrice()
                    // Only prices strictly below range.first or above range.last are rejected, so
                    // both ends of the range are accepted.
                    val range = fragment.auctionOrderHelper.getBaseRange(
                        (fragment.orderInteractor as PreparingOrderInteractorImpl).cityId,
                        fragment.getOrderPresenter().orderCount
                    )
                    if (price < 0) {
                        fragment.setPriceError(fragment.getString(2131886795))
                        fragment.focusPriceInput()
                    } else {
                        if (price < range.first) {
                            fragment.setPriceError(
                                fragment.getString(
                                    2131886899,
                                    PaymentAmountFormatter(
                                        fragment.requireContext(),
                                        range.first
                                    ).format2()
                                )
                            )
                            fragment.focusPriceInput()
                        } else {
                            if (price > range.last) {
                                fragment.setPriceError(
                                    fragment.getString(
                                        2131886900,
                                        PaymentAmountFormatter(
                                            fragment.requireContext(),
                                            range.last
                                        ).format2()
                                    )
                                )
                                fragment.focusPriceInput()
                            } else {
                                // With priceStep 50, a price of 1250 passes, and 1230 fails
                                // because 1230 % 50 is 30.
                                if (price % fragment.priceStep != 0) {
                                    fragment.setPriceError(
                                        fragment.getString(
                                            2131886902,
                                            PaymentAmountFormatter(
                                                fragment.requireContext(),
                                                fragment.priceStep
                                            ).format2()
                                        )
                                    )
                                    fragment.focusPriceInput()
                                } else {
                                    val activity = fragment.activity
                                    if (activity != null) {
                                        ViewUtils.hideKeyboardFromActivity(activity)
                                    }
                                    val presenter = fragment.getOrderPresenter()
                                    // The draft price is written before checkOrderReadiness, so
                                    // the readiness check sees the new value.
                                    presenter.preparingOrderInteractor.orderDraft.price = price
                                    presenter.checkOrderReadiness()
                                }
                            }
                        }
                    }
                }
                // Haptic feedback runs on every click of this action, whether or not validation
                // passed.
                ViewUtils.performHapticFeedback(v!!)
            }
            1 -> {
                fragment.stepPrice(fragment.priceStep)
                ViewUtils.performHapticFeedback(v!!)
            }
            2 -> {
                fragment.stepPrice(-fragment.priceStep)
                ViewUtils.performHapticFeedback(v!!)
            }
            else -> {
                // Unlike the other branches, this one gives no haptic feedback.
                fragment.updatePrice(fragment.getOrderPresenter().orderCount)
            }
        }
    }
}
