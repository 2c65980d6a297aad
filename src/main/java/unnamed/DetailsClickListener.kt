/*
 * Handles the address-details dialog buttons: dialing the shown phone, closing, or adding the
 * shown address as a drop-off point.
 */
package unnamed

import android.view.View

/** Click listener shared by the details dialog's buttons; [action] picks the handler. */
class DetailsClickListener(
    val dialog: AddressDetailsDialog,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> dialog.gfCallUtils.dialPhone(view.context, dialog.details.phone)
            1 -> dialog.dismiss()
            else -> {
                val address = DefaultAddressFactory.fromGeocodedAddress(
                    dialog.details.point,
                    dialog.details.address
                )
                // Builds a new list with the address at its end, then sets it.
                dialog.preparingOrderInteractor.setDropOffAddresses(
                    dialog.preparingOrderInteractor.dropOffAddresses + address
                )
                dialog.dismiss()
            }
        }
    }
}
