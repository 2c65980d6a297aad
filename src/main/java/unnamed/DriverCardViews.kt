package unnamed

import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.RateBarView
import ru.seltetia.cydera.ui.view.image_view.TariffImageView

/**
 * One binding class for three layouts: variant 8 is the pickup sheet of the main screen
 * (fragment_main_pickup), variant 2 the "order completed" notice, variant 11 the tariff details sheet. Each getter belongs to one
 * variant and casts its slot, so only the getters of the variant built may be read.
 */
class DriverCardViews private constructor(
    private val rootView: View,
    private val views: Array<View>,
    @JvmField val variant: Int
) : ViewBinding {

    constructor(
        root: CardView,
        leadingView: View,
        trailingView: View,
        recyclerView: RecyclerView,
        button: MaterialButton,
        layout: ConstraintLayout,
        background: View,
        pager: ViewPager2,
        tabLayout: TabLayout,
        variant: Int
    ) : this(root, arrayOf(leadingView, trailingView, recyclerView, button, layout, background, pager, tabLayout), variant)

    constructor(
        root: ConstraintLayout,
        tipsRecyclerView: RecyclerView,
        primaryButton: MaterialButton,
        secondaryButton: MaterialButton,
        tariffImage: TariffImageView,
        rateBar: RateBarView,
        tipsLabel: FontableTextView,
        titleText: FontableTextView,
        typeText: FontableTextView,
        variant: Int,
        @Suppress("UNUSED_PARAMETER") unused: Boolean
    ) : this(
        root,
        arrayOf(tipsRecyclerView, primaryButton, secondaryButton, tariffImage, rateBar, tipsLabel, titleText, typeText),
        variant
    )

    /** Variant 11: the tariff details sheet (fragment_tariff_details). */
    constructor(
        root: ConstraintLayout,
        bookButton: MaterialButton,
        tariffImage: TariffImageView,
        featuresLayout: LinearLayout,
        nameText: FontableTextView,
        etaText: FontableTextView,
        demandText: FontableTextView,
        descriptionText: FontableTextView,
        priceText: FontableTextView,
        variant: Int,
        @Suppress("UNUSED_PARAMETER") unused: Boolean
    ) : this(
        root,
        arrayOf(featuresLayout, nameText, etaText, tariffImage, demandText, descriptionText, priceText, bookButton),
        variant
    )

    override fun getRoot(): View = rootView

    // The pickup sheet.
    val leadingView: View get() = views[0]
    val trailingView: View get() = views[1]
    val recyclerView: RecyclerView get() = views[2] as RecyclerView
    val button: MaterialButton get() = (if (variant == 11) views[7] else views[3]) as MaterialButton
    val layout: ConstraintLayout get() = views[4] as ConstraintLayout
    /** The same view under the name the insets handler gives it: the sheet's bottom container. */
    val bottomContainer: ConstraintLayout get() = layout
    val background: View get() = views[5]
    val pager: ViewPager2 get() = views[6] as ViewPager2
    val tabLayout: TabLayout get() = views[7] as TabLayout

    // The order-completed notice.
    val tipsRecyclerView: RecyclerView get() = views[0] as RecyclerView
    val primaryButton: MaterialButton get() = views[1] as MaterialButton
    val secondaryButton: MaterialButton get() = views[2] as MaterialButton
    val tariffImage: TariffImageView get() = views[3] as TariffImageView
    val rateBar: RateBarView get() = views[4] as RateBarView
    val tipsLabel: FontableTextView get() = views[5] as FontableTextView
    val titleText: FontableTextView get() = views[6] as FontableTextView
    val typeText: FontableTextView get() = views[7] as FontableTextView

    // The tariff details sheet (tariffImage and button as above).
    val featuresLayout: LinearLayout get() = views[0] as LinearLayout
    val nameText: FontableTextView get() = views[1] as FontableTextView
    val etaText: FontableTextView get() = views[2] as FontableTextView
    val demandText: FontableTextView get() = views[4] as FontableTextView
    val descriptionText: FontableTextView get() = views[5] as FontableTextView
    /** The description, under the name the details peek (UiMessageHandler) reads it by. */
    val infoView: FontableTextView get() = descriptionText
    val priceText: FontableTextView get() = views[6] as FontableTextView
}
