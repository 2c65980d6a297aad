/*
 * Callback whose kind picks its job. Kind 0 takes a message box and, after a connection error,
 * reloads the boost order when an acceleration id exists. Any other kind takes the chosen price,
 * enables the offer buttons against the fragment's price limits and clears the selection in the
 * price list.
 */
package unnamed

import moxy.presenterScope
import ru.seltetia.cydera.ui.fragment.BoostOrderFragment
import ru.seltetia.cydera.ui.view.MMessageBox

class BoostOrderFunction1(
	private val fragment: BoostOrderFragment,
	private val kind: Int,
) : Function1<Any, Any?> {
	override fun invoke(p0: Any): Any? {
		when (kind) {
			0 -> {
				val state = p0 as MMessageBox
				if (state.current_state == "STATE_CONNECTION_ERROR") {
					val presenter = fragment.presenter
					presenter.accelerationId?.let { CoroutineHelpers.launchJob(presenter.presenterScope, block = LoadBoostOrderLambda(presenter, it, null)) }
				}
				return Unit
			}
			else -> {
				val price = p0 as Int
				fragment.binding?.onAgreeOffer?.isEnabled = price > fragment.basePrice
				// A maxPrice of 0 keeps decline disabled for every price; with maxPrice 500, a
				// price of 400 enables it.
				fragment.binding?.onDeclineOffer?.isEnabled = fragment.maxPrice != 0 && price < fragment.maxPrice
				fragment.binding?.agreeButton?.isEnabled = price != fragment.initialPrice
				fragment.showError(null)
				fragment.priceAdapter?.let {
					if (it.selectedPosition >= 0) it.notifyItemChanged(it.selectedPosition)
					it.selectedPosition = -1
				}
			}
		}
		return Unit
	}
}
