/*
 * Turns typed text into an integer price scaled by the configured number of fraction digits, and
 * renders such prices back as text. Each text change that differs from lastText is reparsed by
 * get_input_price, stored in price and reported to onPriceChanged. set_price and set_precision
 * write through setText, so they reach price by the same path.
 */
package tgf.ui.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.util.AttributeSet

import java.text.DecimalFormat

import kotlin.math.pow
import kotlin.math.roundToInt

import unnamed.BaseInputEditText
import unnamed.DigitInputFilter
import unnamed.FocusChangeHandler
import unnamed.RangeSelectionRunnable

class DigitInputEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    BaseInputEditText(context, attrs) {

    companion object {
        @JvmField
        val DEFAULT_PRECISION = 0
    }

    @JvmField
    var lastText: String? = null
    @JvmField
    var precision = DEFAULT_PRECISION
    @JvmField
    var price: Int = 0
    @JvmField
    var onPriceChanged: ((Int) -> Unit)? = null
    @JvmField
    var format = DecimalFormat("##0")
    @JvmField
    var maxLength = 7
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())


    /**
     * Returns 0 for blank text or text that still fails to parse. With precision 2, "12,34"
     * becomes 12.34 and then 1234; with precision 0, "1.5" loses its dot and yields 15.
     */
    private fun get_input_price(): Int {
        val price = text?.toString()?.trim()
        if (!price.isNullOrEmpty()) {
            var result = 0
            var hasDot = false
            // Keep digits and, when fractions are allowed, only the first separator
            val input = price.filterIndexed { _, c ->
                val isDot = c == ',' || c == '.'
                val allowed: Boolean = c.isDigit() || (precision > 0 && !hasDot && isDot)
                if (allowed) {
                    hasDot = hasDot || isDot
                }
                allowed
            }
            input.replace(',', '.').toDoubleOrNull()?.let { value ->
                result =
                    if (precision > 0)
                        (value * 10.0.pow(precision.toDouble())).roundToInt()
                    else value.toInt()
            }
            return result
        }
        return 0
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(text, start, before, count)
        val new_text = text?.toString()
        if (lastText != new_text) {
            new_text?.also {
                // setText re-enters onTextChanged with the zero-prefixed text, which updates price
                // there; returning here keeps the outer call from parsing the stale text.
                if (it.startsWith(".") || it.startsWith(",")) {
                    setText("0$it")
                    this.text?.length.apply {
                        if (this != null && this >= 0) {
                            setSelection(this)
                        }
                    }
                    return
                }
            }
            lastText = new_text
            price = get_input_price()
            onPriceChanged?.invoke(price)
        }
    }

    init {
        // The filters and the focus handler are attached only outside the layout editor.
        if (!isInEditMode) {
            filters = arrayOf<InputFilter>(
                DigitInputFilter(this, 0),
                DigitInputFilter(this, 1)
            )
            onFocusChangeListener =
                FocusChangeHandler(3, this)
        }
    }

    fun set_precision(value: Int) {
        precision = value
        format =
            DecimalFormat("##0" + if (precision > 0) ".${"0".repeat(precision)}" else "")
        // The stored integer is reused unchanged, so 1234 shown as 12.34 at precision 2 is shown
        // as 123.4 after set_precision(1).
        if (price != 0) {
            set_price(price)
        }
    }

    /**
     * With precision 2, 1234 is divided to 12.34 and formatted as "12.34", using the default
     * locale's decimal separator.
     */
    fun set_price(value: Int) {
        val text = if (precision > 0) {
            format.format(value / 10.0.pow(precision.toDouble()))
        } else {
            format.format(value)
        }
        setText(text)
    }

    fun set_selection_price(anyway: Boolean) {
        // Acts only when forced or focused; the runnable gets the range from 0 to the trimmed text
        // length and is posted on the main thread after 120 ms.
        if (anyway || isFocused) {
            text?.toString()?.trim()?.let {
                mainHandler.postDelayed(RangeSelectionRunnable(11, this, 0..it.length), 120)
            }
        }
    }

    fun get_price(): Int {
        return price
    }

    fun set_max_length(length: Int) {
        maxLength = length
    }

    fun set_on_changed_callback(callback: (Int) -> Unit) {
        onPriceChanged = callback
    }
}
