package unnamed

import android.content.DialogInterface
import android.view.ViewGroup

/**
 * Dialog-dismissal handlers.
 *
 * - kind 0: [PriceConfirmDialog] — invoke its onCloseup callback.
 * - kind 1: [AppAlertDialog] — forward to the stored onDismiss callback.
 * - kind 2: [PhoneInputDialog] — block focus for the container's descendants, then call onDismissed.
 * - any other kind: [OfferDialog] — invoke onDeclineOffer.
 */
class DismissListener(
    private val owner: Any,
    private val kind: Int,
) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface?) {
        // The owner is cast by kind, so a mismatched kind throws ClassCastException on dismissal.
        when (kind) {
            0 -> ((owner as PriceConfirmDialog).anyCloseupInitializer as (() -> Unit)?)?.invoke()
            // di!! throws if dismissal passes a null interface.
            1 -> (owner as AppAlertDialog).dismissAction?.invoke(di!!)
            2 -> {
                // Focus is blocked before onDismissed runs, so the callback sees an unfocusable
                // container.
                val dialog = owner as PhoneInputDialog
                (dialog.container as ViewGroup).descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                (dialog.onDismissed as Function0<*>).invoke()
            }
            else -> (owner as OfferDialog).onDeclineOffer?.invoke()
        }
    }
}
