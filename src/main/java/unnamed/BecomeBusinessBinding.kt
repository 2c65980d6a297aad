package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.ui.view.FontableTextView

/**
 * One binding class for three layouts, told apart by [kind]: 1 the about screen, 2 the become
 * business form, 4 the tariff page of an auto type. The eleven views are kept in the order the
 * constructor gets them; each accessor reads the slot that its layout uses.
 */
class BecomeBusinessBinding(
    private val rootView: ViewGroup,
    v1: View, v2: View, v3: View, v4: View, v5: View, v6: View,
    v7: View, v8: View, v9: View, v10: View, v11: View,
    @JvmField val kind: Int,
) : ViewBinding {

    private val views: Array<View> = arrayOf(v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11)

    override fun getRoot(): View = rootView

    private fun slot(index: Int): View = views[index - 1]

    // About screen (kind 1)
    val content: View get() = slot(1)
    val linkText: View get() = slot(2)
    val extraLinkText: View get() = slot(3)
    val singleLinkText: View get() = slot(4)
    val firstLinkText: View get() = slot(5)
    val secondLinkText: View get() = slot(6)
    val iconImage: View get() = slot(7)
    val bannerImage: View get() = slot(8)
    val copyrightText: View get() = slot(10)
    val versionText: View get() = slot(11)

    /** The toolbar: slot 9 on the about screen, slot 11 on the become business form. */
    val toolbar: Toolbar get() = (if (kind == 1) slot(9) else slot(11)) as Toolbar

    // Become business form (kind 2)
    val companyNameEdit: TextInputEditText get() = slot(2) as TextInputEditText
    val emailEdit: TextInputEditText get() = slot(3) as TextInputEditText
    val innEdit: TextInputEditText get() = slot(4) as TextInputEditText
    val phoneEdit: TextInputEditText get() = slot(5) as TextInputEditText
    val userNameEdit: TextInputEditText get() = slot(6) as TextInputEditText
    val companyNameLayout: TextInputLayout get() = slot(7) as TextInputLayout
    val emailLayout: TextInputLayout get() = slot(8) as TextInputLayout
    val phoneLayout: TextInputLayout get() = slot(9) as TextInputLayout
    val userNameLayout: TextInputLayout get() = slot(10) as TextInputLayout

    /** The card: slot 1 on the become business form, slot 3 on the tariff page. */
    val card: CardView get() = (if (kind == 2) slot(1) else slot(3)) as CardView

    // Tariff page of an auto type (kind 4)
    val button: MaterialButton get() = slot(1) as MaterialButton
    val demandIcon: android.widget.ImageView get() = slot(2) as android.widget.ImageView
    val extraPrice: FontableTextView get() = slot(4) as FontableTextView
    val description: FontableTextView get() = slot(5) as FontableTextView
    val title: FontableTextView get() = slot(6) as FontableTextView
    val priceText: FontableTextView get() = slot(7) as FontableTextView
    val hint: FontableTextView get() = slot(8) as FontableTextView
    /** The description, whose overflow UiMessageHandler kind 9 peeks at by scrolling it. */
    val hintView: FontableTextView get() = description
    val pager: ViewPager get() = slot(9) as ViewPager
    val divider: View get() = slot(10)
    val tabLayout: TabLayout get() = slot(11) as TabLayout
}
