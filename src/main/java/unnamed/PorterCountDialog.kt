/*
 * Bottom sheet that shows the details of a porter or mover choice and asks the user to confirm it,
 * with a count input when there are many porters. onCreate takes the interactors and UI helper
 * from the app component. onCreateView inflates the layout, checks every required child and packs
 * them into binding. onViewCreated reads the arguments and fills texts, image, time, two feature
 * lists and the input; it needs binding already set. Confirming forwards the type and count to the
 * opener and closes the sheet. A missing or empty type argument closes it at once.
 */
package unnamed

import ru.seltetia.cydera.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.image_view.TariffImageView
import tgf.core.view.text.DigitInputEditText

/**
 * The opener passes the type name, the porter count and an optional tariff id as arguments, and
 * receives the result under RESULT_TAG_MOVER_DETAILS.
 */
class PorterCountDialog : BaseResultFragment() {

    /**
     * These three are set in onCreate, which runs before onViewCreated reads them; touching them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var tariffsInteractor: TariffManager
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var moversUiUtils: MoversUiUtils

    /**
     * Non-null only from onCreateView until onDestroyView. Every use goes through a safe call, so
     * a click that comes after the view is gone does nothing.
     */
    @JvmField
    var binding: PriceConfirmDialog? = null

    /**
     * Replaced by the enum named in ARG_PORTER_TYPE_STR; UNIVERSAL stays only when that argument
     * is absent, and then the sheet dismisses.
     */
    @JvmField
    var type = FieldType.UNIVERSAL
    /**
     * Read from ARG_PORTERS_COUNT_INT, 0 when there are no arguments; it is also the starting
     * value of the count input.
     */
    @JvmField
    var porterCount = 0
    /**
     * Set in onViewCreated: a count of 6 gives true and 5 gives false. When true, the input and
     * its two buttons are shown and confirm sends the typed value.
     */
    @JvmField
    var hasManyPorters = false

    override fun getTheme(): Int {
        return R.style.DialogAppearance_BottomSheet_Resultable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The app component (FeatureComponent was another name of it) supplies these.
        val component = ComponentHolder.getAppComponent()
        // Both provider results are cast to concrete types; any other implementation makes this
        // throw ClassCastException.
        tariffsInteractor = component.tariffsInteractorProvider.get() as TariffManager
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        moversUiUtils = component.createMoversUiUtils()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // The sheet opens fully expanded and sizes to its content. skipCollapsed makes a hide go
        // straight from expanded to hidden.
        trackFragment()
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            setState(BottomSheetBehavior.STATE_EXPANDED)
            isFitToContents = true
            skipCollapsed = true
            isHideable = true
        }

        // attachToRoot is false because the fragment attaches the returned view itself.
        val view = inflater.inflate(R.layout.price_confirm_dialog, container, false)

        // Fails the same way as a generated view binding when a required child is absent
        fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup throws through missing when its child is absent. The drag handle below is
        // looked up only for that check and is not kept.
        val firstView = BindingUtils.findChildViewById(view, 2131296287) ?: missing(2131296287)
        val firstList = BindingUtils.findChildViewById(view, 2131296434) as RecyclerView? ?: missing(2131296434)
        BindingUtils.findChildViewById(view, 2131296621) as BottomSheetDragHandleView? ?: missing(2131296621)
        val secondList = BindingUtils.findChildViewById(view, 2131297002) as RecyclerView? ?: missing(2131297002)
        val firstImage = BindingUtils.findChildViewById(view, 2131297246) as ImageView? ?: missing(2131297246)
        val secondImage = BindingUtils.findChildViewById(view, 2131297255) as ImageView? ?: missing(2131297255)
        val button = BindingUtils.findChildViewById(view, 2131297277) as MaterialButton? ?: missing(2131297277)
        val secondView = BindingUtils.findChildViewById(view, 2131297324) ?: missing(2131297324)
        val countInput = BindingUtils.findChildViewById(view, 2131297352) as DigitInputEditText? ?: missing(2131297352)
        val tariffImage = BindingUtils.findChildViewById(view, 2131297427) as TariffImageView? ?: missing(2131297427)
        val countInputLayout = BindingUtils.findChildViewById(view, 2131297582) as TextInputLayout? ?: missing(2131297582)
        val firstText = BindingUtils.findChildViewById(view, 2131297642) as FontableTextView? ?: missing(2131297642)
        val secondText = BindingUtils.findChildViewById(view, 2131297643) as FontableTextView? ?: missing(2131297643)
        val thirdText = BindingUtils.findChildViewById(view, 2131297664) as FontableTextView? ?: missing(2131297664)
        val fourthText = BindingUtils.findChildViewById(view, 2131297681) as FontableTextView? ?: missing(2131297681)

        // The layout root must be a ConstraintLayout or this cast throws. The constructor
        // arguments follow the order the binding expects, so reordering them swaps views.
        val root = view as ConstraintLayout
        binding = PriceConfirmDialog(
                root, firstView, firstList, secondList, firstImage, secondImage, button, secondView,
                countInput, tariffImage, countInputLayout, firstText, secondText, thirdText, fourthText
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the views here keeps them from outliving the fragment's view; later safe calls
        // on binding then do nothing.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val typeStr: String? = arguments?.getString("ARG_PORTER_TYPE_STR")
        // -1 means no tariff id was passed, and the porter limit then comes from needPorters.
        val autoId: Int = arguments?.getInt("ARG_TYPE_AUTO_ID", -1) ?: -1

        porterCount = arguments?.getInt("ARG_PORTERS_COUNT_INT") ?: 0
        // When the type string is null or empty, the block is skipped and the sheet dismisses.
        // valueOf throws IllegalArgumentException for a name that is not a FieldType.
        hasManyPorters = porterCount >= 6
        if (typeStr != null && typeStr.isNotEmpty()) {
            type = FieldType.valueOf(typeStr)

            val tariffPorters = if (autoId == -1) {
                tariffsInteractor.needPorters
            } else {
                // When the given id has no tariff, the tariff of the current booking state is used
                // instead, and its orders fall back to 0 when that lookup is null too.
                val tariff = tariffsInteractor.getTariff(autoId)
                if (tariff != null) {
                    tariff.orders
                } else {
                    // The tariff of the order being prepared is held by the implementation
                    preparingOrderInteractor as PreparingOrderInteractorImpl
                    // preparingOrderInteractor must be a PreparingOrderInteractorImpl, or this cast
                    // throws.
                    tariffsInteractor.getTariff(PreparingOrderInteractorImpl.bookingState.tariff.tariffId)?.orders ?: 0
                }
            }
            // Clamps a negative limit to 0. Only the plural row for MOVERS with 5 or more porters
            // uses it.
            val max = Math.max(tariffPorters, 0)

            (binding?.cancelButton as FontableTextView?)?.text =
                    moversUiUtils.getTextForPortersCount(view.context, type, porterCount)
            (binding?.titleView as FontableTextView?)?.text =
                    moversUiUtils.getTitleForPortersCount(view.context, type, porterCount)
            (binding?.tariffImage as TariffImageView?)?.loadImage(
                    ConfigFactory.resolveMoversCount(porterCount, type),
                    false
            )

            // A null result leaves both the progress and subtitle texts as the layout set them.
            val times = PreparingOrderHelper.getTimeForType(
                    (preparingOrderInteractor as PreparingOrderInteractorImpl).tariffsInInfo,
                    type,
                    porterCount
            )
            if (times != null) {
                // With outside set, progressView shows the time inside the rate string and
                // subtitleView is left as is. Otherwise it shows the bare time, and subtitleView
                // shows times.price formatted as a time, when that value is non-null.
                if (times.outside) {
                    val timeFormatter = TimeUnitFormatter(view.context, times.time)
                    (binding?.progressView as FontableTextView?)?.text =
                            view.context.getString(R.string.new_design_time_with_rate, timeFormatter.getText())
                } else {
                    (binding?.progressView as FontableTextView?)?.text =
                            TimeUnitFormatter(view.context, times.time).getText()

                    (times.price as Int?)?.let { time ->
                        (binding?.subtitleView as FontableTextView?)?.text =
                                view.context.getString(
                                        R.string.new_design_price_with_rate,
                                        TimeUnitFormatter(view.context, time).getText()
                                )
                    }
                }
            }

            // Confirming hands the type and the count (the typed one when the input is shown) to the
            // opener as RESULT_TAG_MOVER_DETAILS, then closes the sheet.
            binding?.confirmButton?.setOnClickListener {
                // With many porters the typed value is sent, or porterCount if the input gives
                // null. With fewer, porterCount is sent unchanged; for 3 porters that is 3.
                val count = if (hasManyPorters) (binding?.scope as DigitInputEditText?)?.price ?: porterCount else porterCount
                forwardResult(Bundle().apply {
                    putString("EXTRA_TYPE_STR", type.name)
                    putInt("EXTRA_COUNT_INT", count)
                }, "RESULT_TAG_MOVER_DETAILS", true)
                // Dismisses only after forwardResult, so the opener gets the bundle before the
                // sheet closes.
                this@PorterCountDialog.dismiss() }
            // The plus and minus buttons call adjustPrice with 1 and -1. The input is limited to
            // two digits, which matches the 0 to 99 range that adjustPrice keeps, and it starts at
            // porterCount with its plural suffix.
            if (hasManyPorters) {
                (binding?.settings as ImageView?)?.visibility = View.VISIBLE
                (binding?.analytics as ImageView?)?.visibility = View.VISIBLE
                (binding?.data as TextInputLayout?)?.visibility = View.VISIBLE

                (binding?.settings as ImageView?)?.setOnClickListener { adjustPrice(1) }
                (binding?.analytics as ImageView?)?.setOnClickListener { adjustPrice(-1) }

                (binding?.scope as DigitInputEditText?)?.hint = "0"
                (binding?.scope as DigitInputEditText?)?.maxLength = 2
                (binding?.scope as DigitInputEditText?)?.suffix = getPluralSuffix(view.context, porterCount)
                (binding?.scope as DigitInputEditText?)?.price = porterCount
                (binding?.scope as DigitInputEditText?)?.setOnValueChangedListener { price: Int -> }
            } else {
                (binding?.settings as ImageView?)?.visibility = View.GONE
                (binding?.analytics as ImageView?)?.visibility = View.GONE
                (binding?.data as TextInputLayout?)?.visibility = View.GONE
            }

            // Rows of the first list; each row's text is bolded and colored by SpanUtils using the
            // paired additional string.
            val context = view.context
            val priceFormatFields: ArrayList<LabeledText> = ArrayList()

            when (type) {
                FieldType.MOVERS_FREE, FieldType.MOVERS -> {
                    val colorInt = context.getColor(R.color.appBlue)
                    // Below 5 porters the insurance and customers-limit rows are added. For 5 or
                    // more, only the loading row below can appear.
                    if (porterCount < 5) {
                        var textResId = R.string.inclded_in_price_insurance_short_px
                        var additionalTextResId = R.string.inclded_in_price_insurance_additional
                        val t: String = context.getString(textResId)
                        val parts: String = context.getString(additionalTextResId)
                        val s = SpannableString(t)

                        SpanUtils.applySpan(s, StyleSpan(Typeface.BOLD), t, parts, false)
                        SpanUtils.applySpan(s, ForegroundColorSpan(colorInt), t, parts, false)
                        priceFormatFields.add(LabeledText(R.drawable.icon_list_text_check, s))

                        textResId = R.string.included_in_the_price_customers_limit_short_px
                        additionalTextResId = R.string.included_in_the_price_customers_limit_short_px_additional
                        val partsText: String = context.getString(textResId)
                        val additionalParts: String = context.getString(additionalTextResId)
                        val partsSpannable = SpannableString(partsText)

                        SpanUtils.applySpan(partsSpannable, StyleSpan(Typeface.BOLD), partsText, additionalParts, false)
                        SpanUtils.applySpan(partsSpannable, ForegroundColorSpan(colorInt), partsText, additionalParts, false)
                        priceFormatFields.add(LabeledText(R.drawable.ic_settings_accept, partsSpannable))
                    }
                    // The loading row needs the selected tariffs of the helper's own interactor to
                    // be in loadingTariffs, and that interactor must be a
                    // PreparingOrderInteractorImpl. For example, MOVERS with 3 porters and a
                    // matching tariff gives three rows.
                    if (type != FieldType.DRIVER_HELP && MoversUiUtils.loadingTariffs.contains(
                                    (moversUiUtils.preparingOrderInteractor as PreparingOrderInteractorImpl).selectedTariffs
                            )
                    ) {
                        val parts = context.getString(R.string.included_in_the_price_loadadjustments)
                        val additionalParts = context.getString(R.string.included_in_the_price_loadadjustments_additional)
                        val spannable = SpannableString(parts)

                        SpanUtils.applySpan(spannable, StyleSpan(Typeface.BOLD), parts, additionalParts, false)
                        SpanUtils.applySpan(spannable, ForegroundColorSpan(colorInt), parts, additionalParts, false)
                        priceFormatFields.add(LabeledText(R.drawable.icon_list_text_checkmark_filled, spannable))
                    }
                }

                // DRIVER_HELP gets one plain row with no span.
                FieldType.DRIVER_HELP -> {
                    val price = context.getString(R.string.no_charge)
                    val priceSpannable = SpannableString(price)

                    priceFormatFields.add(LabeledText(2131231054, priceSpannable))
                }

                else -> Unit
            }

            // An empty list hides the first list, as for MOVERS with 5 porters and no matching
            // tariff, or for any other type.
            if (priceFormatFields.isNotEmpty()) {
                (binding?.priceFormat as RecyclerView?)?.layoutManager = LinearLayoutManager(view.context)
                (binding?.priceFormat as RecyclerView?)?.adapter = FeaturesAdapter(priceFormatFields, true)
            } else {
                (binding?.priceFormat as RecyclerView?)?.visibility = View.GONE
            }

            val context2 = view.context
            val listFields: ArrayList<LabeledText> = ArrayList()

            when (type) {
                FieldType.MOVERS_FREE -> {
                    listFields.add(LabeledText(R.drawable.icon_text_bullet_point, context2.getString(R.string.field_item_customers_help_I)))
                    listFields.add(LabeledText(R.drawable.icon_text_bullet_point, context2.getString(R.string.field_item_customers_help_III)))
                }
                // The MOVERS rows depend on the count. With 1 porter there are two rows, and with
                // 2 to 4 there are two other rows. With 5 or more there is one plural row built
                // from max, so 7 porters with a tariff limit of 4 gives the text for 4.
                FieldType.MOVERS -> if (porterCount == 1) {
                    listFields.add(LabeledText(R.drawable.icon_text_bullet_point, context2.getString(R.string.field_item_customers_allow)))
                    listFields.add(LabeledText(R.drawable.icon_text_bullet_point, context2.getString(R.string.field_item_customers_help_I)))
                } else if (porterCount < 5) {
                    listFields.add(LabeledText(R.drawable.icon_text_bullet_point, context2.getString(R.string.field_item_customers_unallowed)))
                    listFields.add(LabeledText(R.drawable.icon_text_bullet_point, context2.getString(R.string.field_item_customers_help_V)))
                } else {
                    listFields.add(LabeledText(R.drawable.icon_text_bullet_point, context2.resources.getQuantityString(R.plurals.puts_moving_hands_with_count, max, max)))
                }
                FieldType.DRIVER_HELP -> listFields.add(LabeledText(R.drawable.icon_text_bullet_point, context2.getString(R.string.field_item_customers_driver)))
                else -> Unit
            }

            // An empty list hides both listener and dialog, as for UNIVERSAL or any type not named
            // above.
            if (listFields.isNotEmpty()) {
                (binding?.listener as RecyclerView?)?.layoutManager = LinearLayoutManager(view.context)
                (binding?.listener as RecyclerView?)?.adapter = FeaturesAdapter(listFields, false)
            } else {
                (binding?.listener as RecyclerView?)?.visibility = View.GONE
                (binding?.dialog as View?)?.visibility = View.GONE
            }

            // Returning here keeps the dismiss below for the case with no type.
            return
        }
        dismiss()
    }

    /**
     * Steps the typed count and clamps it to 0..99: 99 plus 1 stays 99, and 0 minus 1 stays 0. A
     * null value counts as 0, so plus gives 1. Each step then resets the input's selection.
     */
    fun adjustPrice(delta: Int) {
        val price = (binding?.scope as DigitInputEditText?)?.price ?: 0
        val newPrice = (price + delta).coerceIn(0, 99)

        (binding?.scope as DigitInputEditText?)?.price = newPrice
        (binding?.scope as DigitInputEditText?)?.setTextSelection(false)
    }

    companion object {
        // Plural text for the count without its leading number
        @JvmStatic
        fun getPluralSuffix(context: Context, portersCount: Int): String {
            // The count is passed both as the plural quantity and as the format argument. The
            // substring then drops as many characters as the count has digits: two for 12, one for
            // 5.
            val desc = context.resources.getQuantityString(2131755018, portersCount, portersCount)

            return desc.substring(portersCount.toString().length)
        }
    }
}
