/*
 * Maps the names that DetailsBottomSheetDialog and its listener use onto existing types and
 * members through aliases, casting getters and a one-call factory. The router and presenter
 * getters cast without a check, so a dialog holding another router or presenter type throws
 * ClassCastException when they are read.
 */
package unnamed

import android.view.View

/** The names that DetailsBottomSheetDialog and its DetailsClickListener use for what stands elsewhere. */
typealias AddressDetailsDialog = DetailsBottomSheetDialog

typealias BundleUtils = IntentExtras

val DetailsBottomSheetDialog.gfCallUtils: FindAddressRouter get() = router as FindAddressRouter

val DetailsBottomSheetDialog.preparingOrderInteractor: PreparingOrderInteractor get() = presenter as PreparingOrderInteractor

val PreparingOrderInteractor.dropOffAddresses: List<AddressEntity> get() = orderDraft.dropOffAddresses

object DefaultAddressFactory {
    fun fromGeocodedAddress(location: GeoPoint2, address: String): AddressEntity = unnamed.fromGeocodedAddress(location, address)
}

internal fun String.concat(other: String): String = this + other

// The details sheet's slots of BlackListBinding (the nine-view variant 6).
val BlackListBinding.rootLayout: View get() = preparingOrderInteractor as View
val BlackListBinding.closeButton: View get() = paymentValidator as View
val BlackListBinding.moreButton: View get() = paymentSettingsUtils as View
val BlackListBinding.cancelButton: View get() = appFeatures as View
val BlackListBinding.descriptionView: View get() = addCardActions as View
val BlackListBinding.subtitleView: View get() = paymentTypeOrder as View
