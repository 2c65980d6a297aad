package unnamed

import ru.seltetia.cydera.ui.screens.main.order.fragment.MainOrderFragment

/**
 * MainOrderFragment's argument-less listeners, chosen by action: 0 is the price tooltip's close,
 * which hides the tooltip; 1 is the order button's long click (set only under a screen reader),
 * which runs the readiness check as a non-button step and consumes the click.
 */
class MainOrderLongClickListener<R>(
    val fragment: MainOrderFragment,
    val action: Int
) : Function0<R> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): R {
        return when (action) {
            0 -> {
                fragment.getOrderPresenter().viewState.hideTooltip()
                Unit as R
            }
            else -> {
                fragment.getOrderPresenter().proceedToNextStep(false)
                true as R
            }
        }
    }
}
