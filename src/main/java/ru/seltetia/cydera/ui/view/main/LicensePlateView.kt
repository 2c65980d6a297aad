/*
 * Draws a license plate as one framed text view whose letter groups appear smaller than the
 * digits. The init block builds and styles the child text view once. Each setLicensePlate call
 * then rebuilds its spanned text through SpannableTextBuilder and updates contentDescription. In
 * edit mode a sample plate is shown, and the resource-based width and background are skipped.
 */
package ru.seltetia.cydera.ui.view.main

import android.content.Context
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

import unnamed.FontLoader
import unnamed.FontType
import unnamed.HighlightSpan
import unnamed.SpannableTextBuilder

class LicensePlateView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    var plateText: FontableTextView? = null

    init {
        if (!isInEditMode) {
            minimumWidth = resources.getDimension(R.dimen.main_bottom_plate_width).toInt()
            setBackgroundResource(R.drawable.bg_license_plate)
        }
        plateText = FontableTextView(context)
        plateText?.typeface = FontLoader.getTypeface(FontType.ROBOTO_REGULAR, context)
        plateText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.main_bottom_plate_text_size))
        plateText?.setTextColor(context.getColor(R.color.main_bottom_tab_bg_selected))
        plateText?.includeFontPadding = false
        addView(plateText)

        if (isInEditMode) {
            setLicensePlate("A123BC", "777")
        } else {
            // Outside edit mode the view starts with a run of spaces rather than empty text, until
            // setLicensePlate is called.
            plateText?.text = "          "
        }
    }

    fun setLicensePlate(text: String?, region: String?) {
        // A null text clears contentDescription and returns before touching plateText, so any
        // plate already shown stays visible.
        var textText = text ?: run {
            contentDescription = ""
            return
        }
        var textRegion = region
        // An empty or null region adds nothing, so no trailing space appears; A123BC with 777
        // becomes A123BC 777.
        if (!TextUtils.isEmpty(textRegion)) {
            textText += " " + textRegion!!
        }
        val spansNumbers = HashSet<String>()

        // Collects the letter groups of the plate; they are drawn smaller than the digits
        var currentString = ""
        // Scans only text, not the region, so region digits never add groups; A123BC yields A and
        // BC, and the set drops repeats.
        text.toCharArray().forEach {
            if (it.isDigit()) {
                if (currentString.isNotEmpty()) {
                    spansNumbers.add(currentString)
                    currentString = ""
                }
            } else {
                currentString += it.toString()
            }
        }
        if (currentString.isNotEmpty()) {
            spansNumbers.add(currentString)
        }

        plateText?.let {
            // Joins text and region with no separator, giving A123BC777 for the example above.
            contentDescription = it.context.getString(R.string.order_item_license_plate_desc, text + (region ?: ""))

            val spannable = SpannableTextBuilder(it)
            val parts = spansNumbers.toTypedArray()
            // Letter groups get three quarters of the current size, so 40px becomes 30px; false in
            // the span means the size is in pixels.
            val size = (it.textSize * 0.75f).toInt()
            spannable.addSpan(HighlightSpan(parts, AbsoluteSizeSpan(size, false), false))
            spannable.applyText(textText)
        }
    }

}
