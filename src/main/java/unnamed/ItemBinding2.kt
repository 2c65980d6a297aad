package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

/**
 * One binding shape shared by several small layouts: the root in b, up to four children in c to f,
 * and the kind of layout in a. Each caller reads the slots under its own names, listed below.
 * Kinds: 1 route editor, 2 order template, 4 name settings, 8 price stepper row, 10 rating radio
 * row, 11 order card, 12 promo card, 13 price option row, 14 simple list row, 15 accelerate panel,
 * 0 destination dot.
 */
class ItemBinding2(
    @JvmField val b: View,
    @JvmField val c: View?,
    @JvmField val d: View?,
    @JvmField val e: View?,
    @JvmField val f: View?,
    @JvmField val a: Int
) : ViewBinding {

    constructor(b: View, c: View?, d: View?, a: Int) : this(b, c, d, null, null, a)

    override fun getRoot(): View = b

    val rootView: View get() = b
    /** The view that an animation hides when it ends (AnimatorEndListener kind 0): the root. */
    val view: View get() = b
    /** The item still waiting to be applied; clearField drops it. */
    var pendingItem: Any? = null
    val rootLayout: View get() = b
    val container: View? get() = c
    /** The name settings' content column, as the insets handler names it. */
    val content: View? get() = c
    val nameInput: View? get() = d
    val nameLayout: View? get() = e
    val toolbar: View? get() = f
    val firstList: View? get() = d
    val secondList: View? get() = e
    val button: View? get() = d
    val recyclerView: View? get() = e
    val actionView: View? get() = d
    val image: View? get() = d
    val icon: ImageView get() = c as ImageView
    val bullet: ImageView get() = d as ImageView
    val title: FontableTextView get() = (if (a == 11) e else f) as FontableTextView
    val subtitle: FontableTextView get() = (if (a == 11) f else e) as FontableTextView
    val increaseButton: View? get() = c
    val decreaseButton: View? get() = d
    val rentTimeView: FontableTextView get() = e as FontableTextView
    val subtitleView: FontableTextView get() = f as FontableTextView
    val radioGroup: View? get() = c
    val yesButton: View? get() = d
    val noButton: View? get() = e
    val viewIvIcon: ImageView get() = c as ImageView
    val viewTvTitle: FontableTextView get() = d as FontableTextView
    val viewTvSubtitle: FontableTextView get() = e as FontableTextView
    val viewTvAction: FontableTextView get() = f as FontableTextView
    val letterText: View? get() = c
    val commentText: View? get() = d
    val addressText: View? get() = e
    val viewBtnEdit: View? get() = f

    companion object {
        /** The simple list row: icon, title, subtitle and action label. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): ItemBinding2 {
            val view = inflater.inflate(R.layout.item_simple_list, parent, false)
            return ItemBinding2(
                view, require(view, R.id.view_iv_icon), require(view, R.id.view_tv_title),
                require(view, R.id.view_tv_subtitle), require(view, R.id.view_tv_action), 14
            )
        }

        /** The destination dot row: its letter, its comment, its address and its edit button. */
        @JvmStatic
        fun bind(view: View): ItemBinding2 =
            ItemBinding2(
                view, require(view, R.id.letter_text), require(view, R.id.comment_text),
                require(view, R.id.address_text), require(view, R.id.view_btn_edit), 0
            )

        private fun require(root: View, id: Int): View = ViewFinder.findChildViewById(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
