/*
 * Draws a licence plate with the main number and an optional region code in its own container. The
 * constructor inflates the layout, optionally applies a larger medium typeface, and then shows
 * sample values in the layout editor or a blank plate at runtime. setPlateNumber finds the runs of
 * non-digit characters and draws them at three quarters of the text size, sets the accessibility
 * description, and shows or hides the region.
 */
package ru.seltetia.cydera.ui.view.main

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import unnamed.FontType
import unnamed.HighlightSpan
import unnamed.SpannableTextBuilder

class LicensePlate2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Nullable because findViewById returns null when an id is absent from the layout, so every
     * use goes through a null check.
     */
    private val primaryText: FontableTextView?
    private val secondaryText: FontableTextView?
    private val secondaryContainer: View?

    init {
        // attachToRoot is true, so the inflated children belong to this view and the lookups below
        // find them.
        LayoutInflater.from(context)
            .inflate(R.layout.view_license_plate2, this, true)

        primaryText = findViewById(R.id.textMain)
        secondaryText = findViewById(R.id.textRegion)
        secondaryContainer = findViewById(R.id.regionContainer)

        if (attrs != null) {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.PlateStyle)
            // Only the value 1 turns bold styling on; a missing attribute reads as 0.
            val boldText = attributes.getInt(R.styleable.PlateStyle_bold_text, 0) == 1

            if (boldText) {
                // getDimension returns pixels, so the size is applied in pixel units to both
                // texts.
                resources.getDimension(R.dimen.big_text).let {
                    primaryText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
                    secondaryText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
                }

                primaryText?.setTypeface(FontType.ROBOTO_MEDIUM)
                secondaryText?.setTypeface(FontType.ROBOTO_MEDIUM)
            }
            attributes.recycle()
        }

        if (isInEditMode) {
            if (secondaryContainer != null) {
                secondaryContainer.visibility = VISIBLE
            }
            if (secondaryText != null) {
                secondaryText.visibility = VISIBLE
                secondaryText.text = "797"
            }
            if (primaryText != null) {
                primaryText.text = "A007AA"
            }
        } else {
            // Six spaces form a single non-digit run, the null region hides the region views, and
            // the description is set with blanks.
            setPlateNumber("      ", null)
        }
    }

    /**
     * Shows the plate number; non-digit parts are drawn smaller.
     * @param plateNumber main plate number
     * @param secondaryNumber region code, hidden when empty
     */
    fun setPlateNumber(plateNumber: String?, secondaryNumber: String?) {
        if (plateNumber != null) {
            // Составление множества нецифровых фрагментов номера, которые выводятся уменьшенным шрифтом
            val numeric = HashSet<String>()
            val string = StringBuilder()
            for (c in plateNumber.toCharArray()) {
                if (Character.isDigit(c)) {
                    if (string.isNotEmpty()) {
                        numeric.add(string.toString())
                        string.setLength(0)
                    }
                } else {
                    string.append(c)
                }
            }
            if (string.isNotEmpty()) {
                numeric.add(string.toString())
            }

            primaryText?.let {
                // The description goes on this view, not the text view; a null region adds nothing
                // after the number.
                contentDescription =
                    it.context.getString(R.string.description_driver_number, plateNumber + (secondaryNumber ?: ""))

                val span = SpannableTextBuilder(it)
                span.addSpan(
                    HighlightSpan(
                        numeric.toTypedArray(),
                        AbsoluteSizeSpan((it.textSize * 0.75f).toInt(), false),
                        false
                    )
                )
                span.applyText(plateNumber)
            }
            // Регион
            if (!secondaryNumber.isNullOrEmpty()) {
                // A null or empty region hides both the container and the text.
                secondaryContainer?.visibility = VISIBLE
                secondaryText?.visibility = VISIBLE
                secondaryText?.text = secondaryNumber
            } else {
                secondaryContainer?.visibility = GONE
                secondaryText?.visibility = GONE
            }
        } else {
            // A null number clears only the description, so the texts and region visibility keep
            // their previous state.
            contentDescription = ""
        }
    }
}
