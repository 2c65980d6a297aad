/*
 * Links one stored target object to several platform callbacks. The kind picks the activity for
 * notifications, and each other method casts the same target to its own type. The target can read
 * a raw resource as text, show a started notification, act as a CardView binding root, dismiss a
 * promo popup on scroll, or build a dialog.
 */
package unnamed

import androidx.viewbinding.ViewBinding
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.fragment.ProfileMenuFragment
import ru.seltetia.cydera.ui.screens.address.PickAddressOnMapActivity
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity
import ru.seltetia.cydera.ui.screens.radar.arcartracking.RadarArCarTrackingActivity
import ru.seltetia.cydera.ui.view.FontableTextView

/**
 * Each method casts target to the type it needs, so a method only works when the stored target
 * matches; any other call throws ClassCastException. The library roles are in MultiAdapterInternals.
 */
class MultiAdapter(
    @JvmField val kind: Int,
) : ViewBinding, NotificationListener {
    /**
     * Stays null under the primary constructor until it is assigned, and any cast below then
     * throws.
     */
    @JvmField
    var target: Any? = null

    constructor(target: Any?, kind: Int) : this(kind) {
        this.target = target
    }

    /**
     * The name is cut at its last dot only when that dot is past index 0, so "a.b.json" becomes
     * "a.b" while ".env" stays as it is. The result is text decoded from available() bytes taken
     * in one read, or null if the lookup, open or read throws.
     */
    fun readRawResource(name: String): String? = (target as RadarArCarTrackingActivity).run {
        try { resources?.openRawResource(resources.getIdentifier(if (name.lastIndexOf(".") > 0) name.substring(0, name.lastIndexOf(".")) else name, "raw", packageName))?.use { stream ->
                try { ByteArray(stream.available()).also { stream.read(it) }.let { String(it) } } catch (e: Exception) { e.printStackTrace(); null }
            }
        } catch (e: Exception) { null }
    }

    override fun onStart(notification: AppNotification) {
        // Kinds 17 and 18 each name their activity; every other kind expects a StartActivity
        // target.
        when (kind) {
            17 -> (target as OrderPaymentActivity).appNotificationView?.show(notification)
            18 -> (target as PickAddressOnMapActivity).appNotificationView?.show(notification)
            else -> (target as StartActivity).appNotificationView?.show(notification)
        }
    }

    /**
     * Stopped and updated notifications are ignored.
     */
    override fun onStop(notification: AppNotification) {}

    override fun onUpdate(notification: AppNotification) {}

    override fun getRoot(): View = target as CardView

    fun onScrollChanged(v: NestedScrollView, oldY: Int) {
        // Scrolling from oldY 0 keeps the popup, while any other old offset dismisses it.
        if (oldY != 0) (target as ProfileMenuFragment).dismissPromoPopup()
    }

    fun buildDialog(): AppAlertDialog {
        // The holder serves as both input and result, and every later step reaches the new dialog
        // through holder.dialog.
        val holder = target as AppAlertDialog
        val dialog = Dialog(holder.context as Context, 2131952245)
        holder.dialog = dialog
        // Color 0 makes the window background fully transparent.
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        (holder.dialog as Dialog?)?.window?.attributes?.windowAnimations = 2131951973
        (holder.dialog as Dialog?)?.requestWindowFeature(1)
        (holder.dialog as Dialog?)?.setContentView(2131493110)
        (holder.dialog as Dialog?)?.setCancelable(holder.cancelable)
        (holder.dialog as Dialog?)?.setCanceledOnTouchOutside(holder.cancelable)
        // Centers the dialog window
        val window = (holder.dialog as Dialog?)?.window
        val attributes = window?.attributes
        attributes?.gravity = 17
        // The changed gravity takes effect only when the attributes are assigned back.
        window?.attributes = attributes
        // This lookup must come after setContentView, or no view can be found.
        holder.messageView = (holder.dialog as Dialog?)?.findViewById<FontableTextView>(2131297085)
        val message = holder.message as String?
        if (message != null && message.length > 0) {
            (holder.messageView as FontableTextView?)?.text = holder.message as String
        } else {
            (holder.messageView as FontableTextView?)?.visibility = View.GONE
        }
        return holder
    }
}
