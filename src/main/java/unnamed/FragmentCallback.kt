package unnamed

import android.content.DialogInterface

/**
 * A fragment's dialog callback. Kind 14: BaseOrderFragment's balance dialog (no price for the
 * chosen tariff) was closed, so the tariff sheet opens to choose another one; showBalanceDialog
 * stays quiet while that sheet is visible.
 */
class FragmentCallback(private val fragment: BaseOrderFragment<*, *>, private val kind: Int) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        when (kind) {
            14 -> fragment.showOrderTypeSheet()
        }
    }
}
