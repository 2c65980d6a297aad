package unnamed

import android.view.View
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.main.DriverCardView

/**
 * The driver section of the radar screen: the driver card itself, the licence plate, the status,
 * car and timer texts, the car-class-up notice, the boost block, the card's background, hint and
 * footer.
 */
class DriverCardBinding(
    val section: View,
    val driverCard: DriverCardView,
    val divider: View,
    val licensePlate: View,
    val statusText: FontableTextView,
    val autoDetailsText: FontableTextView,
    val timerText: FontableTextView,
    val carClassUpParent: View,
    val orderTaName: FontableTextView,
    val assignedTaName: FontableTextView,
    val boostBlock: BoostBlockBinding,
    val cardBackground: View,
    val cardHintText: View,
    val footer: View,
) : ViewBinding {
    override fun getRoot(): View = section

    /** The same card as [driverCard], under the name the plate updater reads it by. */
    val driverCardView: View get() = driverCard

    companion object {
        @JvmStatic
        fun bind(view: View): DriverCardBinding = DriverCardBinding(
            view,
            require(view, R.id.driver_card_view),
            require(view, R.id.driver_card_divider),
            require(view, R.id.driver_card_license_plate),
            require(view, R.id.driver_card_status_text),
            require(view, R.id.driver_card_auto_details_text),
            require(view, R.id.driver_card_timer_text),
            require(view, R.id.driver_card_car_class_up_parent),
            require(view, R.id.driver_card_order_ta_name),
            require(view, R.id.driver_card_assigned_ta_name),
            BoostBlockBinding.bind(require(view, R.id.boost_block)),
            require(view, R.id.driver_card_background),
            require(view, R.id.driver_card_hint_text),
            require(view, R.id.driver_card_footer),
        )

        /** A missing view fails at once with the resource name. */
        @Suppress("UNCHECKED_CAST")
        internal fun <T : View> require(root: View, id: Int): T = ViewBindingUtils.findChildViewById(root, id) as T?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
