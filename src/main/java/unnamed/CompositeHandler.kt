/*
 * Builds a rating dialog with its arguments, interpolates between two geo points along the shorter
 * longitude path, and saves a phone-and-password sign-in credential through the Android Credential
 * Manager; typeSix is the one shared instance.
 */
package unnamed

import android.content.Context
import android.os.Bundle

/**
 * The kind value tells the shared instances apart; typeSix saves the sign-in credential.
 */
class CompositeHandler(val kind: Int) {

    companion object Companion {
        /**
         * Packs the order id, city id and rated flag into the dialog's argument Bundle under fixed
         * keys before returning it.
         */
        fun newRatingDialog(orderId: Long, cityId: Int, isRated: Boolean): RateOrderDialog {
            val dialog = RateOrderDialog()

            val args = Bundle()
            args.putLong("extra_order_id", orderId)
            args.putInt("extra_city_id", cityId)
            args.putBoolean("arg_is_rated", isRated)
            dialog.arguments = args
            return dialog
        }

        fun interpolateLatLng(t: Float, a: GeoPoint2, b: GeoPoint2): GeoPoint2 {
            val lat = a.latitude + (b.latitude - a.latitude) * t
            val delta = b.longitude - a.longitude
            // A longitude gap over 180 degrees is taken the short way across the antimeridian:
            // from 170 to -170, delta -340 becomes 20, so t 0.5 gives 180.
            val lng = a.longitude + (if (Math.abs(delta) > 180) delta - Math.signum(delta) * 360 else delta) * t
            return GeoPoint2(lat, lng)
        }

        val typeSix = CompositeHandler(6);
    }

    suspend fun initializeSuspend(context: Context, phone: String, password: String) {
        try {
            val credentialManager = androidx.credentials.CredentialManager.create(context)
            // The saved username is the phone number formatted with its country code.
            val request = androidx.credentials.CreatePasswordRequest(PhoneNumberFormatter.formatWithCountryCode(phone), password)
            credentialManager.createCredential(context, request)
        } catch (ex: Exception) {
            // Any failure, including the user cancelling the save, is logged rather than thrown.
            TreeRegistry.rootTree.logError(ex)
        }
    }
}
