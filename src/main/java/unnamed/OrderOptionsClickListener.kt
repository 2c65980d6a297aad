package unnamed

import android.os.Bundle
import android.view.View
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsFragment

/**
 * Clicks of the options sheet: kind 0 is the confirm button, 1 the passenger (phone) row, 2 the
 * comment row.
 */
class OrderOptionsClickListener(private val fragment: OrderOptionsFragment, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val presenter = fragment.presenter
                val selection = presenter.selection
                if (presenter.mode == OrderMode.ORDER) {
                    // The order being prepared takes the chosen options, countable ones included.
                    val state = PreparingOrderInteractorImpl.bookingState
                    if (state.options != selection) {
                        state.options = selection
                        fragment.preparingOrderInteractor.emitChangeTypes(FormPart.OPTIONS)
                    }
                    fragment.dismiss()
                } else {
                    // A template or an order being edited gets the options back as the result.
                    presenter.viewState.returnResult(
                        SelectedOptions(selection.optionsIds, selection.countableOptions)
                    )
                }
            }
            1 -> {
                RecipientDialogFragment().apply {
                    arguments = Bundle().apply { putString("ARG_TYPE", "TYPE_EDIT") }
                }.show(fragment.childFragmentManager, "TAG_FRAGMENT_ANOTHER_PASSENGER")
            }
            else -> fragment.showInputDialog()
        }
    }
}
