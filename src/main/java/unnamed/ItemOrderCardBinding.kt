package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.R

/**
 * One binding class for several layouts, told apart by the kind [a]: 0 the business card form,
 * 1 the notification settings, 2 a row of the order payment list, 3 an order card. [b] is the root and c to l are the ten views in
 * the order the constructor gets them; the named accessors read the slot that their layout uses.
 */
class ItemOrderCardBinding(
    @JvmField val b: View,
    @JvmField val c: View, @JvmField val d: View, @JvmField val e: View, @JvmField val f: View,
    @JvmField val g: View, @JvmField val h: View, @JvmField val i: View, @JvmField val j: View,
    @JvmField val k: View, @JvmField val l: View,
    @JvmField val a: Int,
) : ViewBinding {

    override fun getRoot(): View = b

    val kind: Int get() = a

    /** The toolbar, last view of both the business card form and the notification settings. */
    val toolbar: Toolbar get() = l as Toolbar

    /** The first view as the insets handler names it: the card (kind 0) or the notification settings' content column. */
    val content: View get() = c

    // Business card form (kind 0)
    val cardView: View get() = c
    val cardNumber: TextInputEditText get() = d as TextInputEditText
    val viewEtCodeword: TextInputEditText get() = e as TextInputEditText
    val viewEtCompanyName: TextInputEditText get() = f as TextInputEditText
    val inn: TextInputEditText get() = g as TextInputEditText
    val cardNumberLayout: TextInputLayout get() = h as TextInputLayout
    val codewordLayout: TextInputLayout get() = i as TextInputLayout
    val companyNameLayout: TextInputLayout get() = j as TextInputLayout
    val innLayout: TextInputLayout get() = k as TextInputLayout

    // Notification settings (kind 1): two paired rows and the optional (promo) row
    val otherTitle: View get() = d
    val layoutFirst: View get() = e
    val viewDivider: View get() = f
    val layoutSecond: View get() = g
    val viewPromoParent: View get() = h
    val switchFirst: View get() = i
    val switchSecond: View get() = j
    val switchPromo: View get() = k
    val primarySwitch: com.google.android.material.materialswitch.MaterialSwitch
        get() = i as com.google.android.material.materialswitch.MaterialSwitch
    val secondarySwitch: com.google.android.material.materialswitch.MaterialSwitch
        get() = j as com.google.android.material.materialswitch.MaterialSwitch
    val extraSwitch: com.google.android.material.materialswitch.MaterialSwitch
        get() = k as com.google.android.material.materialswitch.MaterialSwitch
    val driverOnlineSwitch: View get() = i
    val ordersSwitch: View get() = j
    val optionalSwitch: View get() = k

    // Order card (kind 3)
    val card: View get() = b
    val blocksContainer: View get() = c
    val orderTypeIcon: View get() = d
    val separator: View get() = e
    val badgesRow: View get() = f
    val statusView: View get() = g
    val duration: View get() = h
    val helpers: View get() = i
    val secondaryPayment: View get() = j
    val primaryPayment: View get() = k
    val date: View get() = l

    // Row of the order payment list (kind 2); SelectionViewHolder reads d, e, f, g, i and j itself.
    val iconView: ImageView get() = c as ImageView
    val checkBox: CheckBox get() = d as CheckBox
    val radioButton: RadioButton get() = e as RadioButton
    val bottomLayout: View get() = g
    val titleView: TextView get() = h as TextView
    val viewTvSubtitle: TextView get() = k as TextView
    val viewWarning: View get() = l

    companion object {
        /** The order payment row (item_order_payment), kind 2. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemOrderCardBinding {
            val root = inflater.inflate(R.layout.item_order_payment, parent, attachToParent)
            return ItemOrderCardBinding(
                root,
                root.findViewById(R.id.order_payment_item_icon),
                root.findViewById(R.id.order_payment_item_check),
                root.findViewById(R.id.order_payment_item_radio),
                root.findViewById(R.id.order_payment_item_divider),
                root.findViewById(R.id.order_payment_item_bottom),
                root.findViewById(R.id.order_payment_item_title),
                root.findViewById(R.id.order_payment_item_status),
                root.findViewById(R.id.order_payment_item_parent),
                root.findViewById(R.id.order_payment_item_subtitle),
                root.findViewById(R.id.order_payment_item_warning),
                2,
            )
        }
    }
}
