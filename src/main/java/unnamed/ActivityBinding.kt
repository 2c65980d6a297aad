package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.MMessageBox

/**
 * One binding shape shared by several screens: the root in b, up to nine children in c to k, and
 * the kind of layout in a. Each screen reads the slots under its own names, listed below.
 * Kinds: 0 the list screens (country, city, phone book), 1 chat, 3 e-mail settings, 4 password
 * settings, 9 order delivery, 10 sign-in by phone, 11 auction offer row.
 */
class ActivityBinding(
    @JvmField val b: View,
    @JvmField val c: View,
    @JvmField val d: View,
    @JvmField val e: View,
    @JvmField val f: View,
    @JvmField val g: View,
    @JvmField val h: View,
    @JvmField val i: View,
    @JvmField val j: View,
    @JvmField val k: View?,
    @JvmField val a: Int
) : ViewBinding {

    /** The screens with nine views; the flag only tells this form apart and is not kept. */
    constructor(b: View, c: View, d: View, e: View, f: View, g: View, h: View, i: View, j: View, a: Int, flag: Boolean) :
        this(b, c, d, e, f, g, h, i, j, null, a)

    override fun getRoot(): View = b

    // Shared by kinds 0 and 1.
    val messageBox: MMessageBox get() = g as MMessageBox
    val recyclerView: RecyclerView get() = i as RecyclerView
    val toolbar: Toolbar get() = j as Toolbar

    // Kind 0.
    val contentView: View get() = c
    val divider: View get() = d
    val emptyText: TextView get() = e as TextView
    val inputLayout: View get() = f
    val phoneLayout: View get() = h
    val searchInput: EditText get() = k as EditText
    val viewEdFilter: EditText get() = k as EditText

    // Kind 1.
    val imageView: ImageView get() = c as ImageView
    val attachButton: View get() = d
    val messageInput: EditText get() = e as EditText
    val topPanel: View get() = f
    val progressView: View get() = h
    val bottomPanel: View get() = k!!

    // Kind 3.
    val container: View get() = c
    val content: View get() = c
    val emailInput: View get() = d
    val tripReportsRow: View get() = e
    val promotionsRow: View get() = f
    val tripReportsSwitch: View get() = g
    val promotionsSwitch: View get() = h
    val emailLayout: View get() = i

    // Kind 4.
    val contentLayout: View get() = c
    val etCurrentPassword: View get() = d
    val etNewPassword1: View get() = e
    val etNewPassword2: View get() = f
    val layoutCurrentPassword: View get() = g
    val layoutNewPassword1: View get() = h
    val layoutNewPassword2: View get() = i

    // Kind 9.
    val viewList: RecyclerView get() = c as RecyclerView
    val ivCancel: View get() = d
    val doorToDoorParent: View get() = e
    val switchDoorToDoor: CompoundButton get() = f as CompoundButton
    val orderParamsList: RecyclerView get() = g as RecyclerView
    val price: TextView get() = h as TextView
    val progress: View get() = i
    val buttonAdd: Button get() = j as Button

    // Kind 10.
    val viewCbOptionalConsent: View get() = c
    val viewCbRequiredConsent: View get() = d
    val viewBtnContinue: View get() = e
    val viewBtnIKnowThePassword: View get() = f
    val viewLlCountryCode: View get() = g
    val viewEtPhoneNumber: View get() = h
    val viewIvCountryFlag: View get() = i
    val viewTvAgreement: View get() = j

    // Kind 11; its divider is [divider].
    val confirmButton: View get() = c
    val etaText: TextView get() = e as TextView
    val priceText: TextView get() = f as TextView
    val avatarImage: ImageView get() = g as ImageView
    val driverNameText: TextView get() = h as TextView
    val ratingView: DriverRatingBinding get() = DriverRatingBinding.bind(i)
    val carTitleText: TextView get() = j as TextView

    companion object {
        /** The list screen: toolbar, search field, list, empty text and message box. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityBinding {
            val view = inflater.inflate(R.layout.activity_select_list, null, false)
            return ActivityBinding(
                view, require(view, R.id.content_view), require(view, R.id.divider), require(view, R.id.empty_text),
                require(view, R.id.input_layout), require(view, R.id.message_box), require(view, R.id.phone_layout),
                require(view, R.id.recycler_view), require(view, R.id.toolbar), require(view, R.id.search_input), 0
            )
        }

        /** A driver's offer in the radar's auction sheet, inflated into the sheet's list. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): ActivityBinding {
            val view = inflater.inflate(R.layout.item_auction_offer, parent, false)
            return ActivityBinding(
                view, require(view, R.id.confirm_button), require(view, R.id.divider), require(view, R.id.eta_text),
                require(view, R.id.price_text), require(view, R.id.avatar_image), require(view, R.id.driver_name_text),
                require(view, R.id.offer_rating_view), require(view, R.id.car_title_text), null, 11
            )
        }

        private fun require(root: View, id: Int): View = ViewFinder.findChildViewById(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
