package unnamed

import android.view.View

/**
 * The host of an [AddressPopupView]: it gives the view the popup hangs under and hears about a
 * tapped row and the popup's dismissal.
 */
interface AddressHelperCallback {
    fun getAnchorView(): View?

    fun onItemClick(position: Int)

    fun onDismiss()
}
