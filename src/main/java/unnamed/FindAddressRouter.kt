/*
 * Starts phone calls to operator, quality-control and business-department numbers looked up
 * through DriverInfoLoader, or to a number fetched by requestPhone. Each caller resolves a phone
 * string and passes only non-empty ones to dialPhone. dialPhone places a direct call when
 * CALL_PHONE is granted and otherwise opens the dialer with the number filled in. If no activity
 * handles the intent, a short toast shows a failure text from ResourceProviders.
 */
package unnamed

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.core.content.ContextCompat

class FindAddressRouter(
    val callUtils: DriverInfoLoader,
    private val resourceProvider: ConfigRepository
) {

    /**
     * When _order's vehicle type is VehicleType.GRUZ and its capacity is above 1.5 (2.0 qualifies,
     * 1.5 does not), a fixed number is dialled and resolveFieldName is never queried.
     */
    fun callOperator(context: Context, _orderId: Int, _order: Tariff?) {
        // special case
        if (_order != null && _order.vehicle().vehicleType == VehicleType.GRUZ && _order.capacity > 1.5) {
            dialPhone(context, "8(800) 000-0-000")
            return
        }

        val phone = callUtils.resolveFieldName(
            OperatorPhoneKey.OPERATOR,
            _orderId
        )
        // A null or empty lookup result means no call is made and the user gets no feedback.
        if (phone?.isNotEmpty() == true) {
            dialPhone(context, phone)
        }
    }

    fun callQualityControl(context: Context) {
        // Quality control and the business department are looked up with
        // DefaultValues.defaultOrderId rather than a specific order.
        val orderId = DefaultValues.defaultOrderId
        val phone = callUtils.resolveFieldName(
            OperatorPhoneKey.OKK,
            orderId
        )
        if (phone?.isNotEmpty() == true) {
            dialPhone(context, phone)
        }
    }

    fun callBusinessDepartment(context: Context) {
        val orderId = DefaultValues.defaultOrderId
        val phone = callUtils.resolveFieldName(
            OperatorPhoneKey.BK,
            orderId
        )
        if (phone?.isNotEmpty() == true) {
            dialPhone(context, phone)
        }
    }

    fun dialPhone(context: Context, phone: String) {
        // An empty number would give a bare tel: URI, so it is dropped here.
        if (phone.isEmpty()) return

        val permissions = arrayOf(Manifest.permission.CALL_PHONE)
        val permission = ContextCompat.checkSelfPermission(context, permissions[0])
        // ACTION_CALL needs CALL_PHONE, so it is used only when that permission is granted;
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the call.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            try {
                // phone call expected permission android.permission.CALL_PHONE
                context.startActivity(
                    Intent(
                        Intent.ACTION_CALL,
                        Uri.parse("tel:$phone")
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: ActivityNotFoundException) {
                resourceProvider as ResourceProviders
                // The failure text is read through ResourceProviders.callFailedText and turned
                // into a string with this context.
                Toast.makeText(
                    context,
                    (ResourceProviders.callFailedText.value as UiText).asString(context),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // Without the permission, ACTION_DIAL only opens the dialer, and the user must press
            // call.
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:$phone")
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: ActivityNotFoundException) {
                resourceProvider as ResourceProviders
                Toast.makeText(
                    context,
                    (ResourceProviders.callFailedText.value as UiText).asString(context),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    suspend fun requestPhone(action: Context, orderId: Long, type: Int) {
        // The cast throws unless fetchWithFallback returns a StatusMessageResult; its message is
        // the number to dial.
        val phone = (callUtils.fetchWithFallback(type, orderId) as StatusMessageResult).message
        if (phone?.isNotEmpty() == true) {
            dialPhone(action, phone)
        }
    }
}
