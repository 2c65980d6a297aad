/*
 * An EditText for a numeric amount kept as an Int scaled by 10^precision, so with precision 2 the
 * text "12.50" is stored as 1250. Each text change is parsed by inputPrice into price and reported
 * to the value listener. setPrice and setPrecision work the other way, formatting a number into
 * text and letting that same text-change path update price. Focus and click post a delayed task
 * over the text range.
 */
package tgf.core.view.text

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet

import java.text.DecimalFormat

import kotlin.math.pow

import unnamed.DeferredTaskRunnable
import unnamed.DigitInputFilter
import unnamed.SuffixEditText

class DigitInputEditText @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : SuffixEditText(context, attributeSet) {

    private var valueListener: ((Int) -> Unit)? = null
    private var formatter = DecimalFormat("##0")
    internal var precision = 0
    internal var price = 0
    internal var maxLength: Int = 7
    private var lastText: String? = null
    private val handler = Handler(Looper.getMainLooper())

    init {
        if (!isInEditMode) {
            filters = arrayOf(
                DigitInputFilter(this, DEFAULT_VALUE),
                DigitInputFilter(this, 1)
            )
            // Runs on both gaining and losing focus, since hasFocus is not checked.
            setOnFocusChangeListener { v, hasFocus ->
                setTextSelection(true)
            }
            setOnClickListener { setTextSelection(true) }
        }
    }

    /**
     * Keeps digits, plus the first ',' or '.' when precision > 0, and drops later separators. With
     * precision 0 every separator is dropped but the digits after it stay, so "12.5" gives 125.
     * Blank or unparsable text gives 0.
     */
    private val inputPrice: Int
        get() {
            val inputPriceObtained: String? = text?.toString()?.trim()
            if (inputPriceObtained.isNullOrEmpty()) return DEFAULT_VALUE
            var separatorFound = false;
            val stringBuilder = StringBuilder()

            inputPriceObtained.forEach { char ->
                val isSeparator = char == ',' || char == '.'
                val isCharValid = char.isDigit() || precision > 0 && !separatorFound && isSeparator
                if(isSeparator) separatorFound = true
                if(isCharValid) stringBuilder.append(char)
            }

            return stringBuilder.toString()
                .replace(',', '.')
                .toBigDecimalOrNull()
                ?.let {
                    // movePointRight scales the value and toInt drops what is left: precision 2
                    // turns "1.239" into 123.
                    if(precision > 0) {
                        it.movePointRight(precision)
                    } else {
                        it
                    }.toInt()
                } ?: DEFAULT_VALUE
        }

    fun getPrice(): Int = price

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        val clearText: String? = text?.toString()
        // Skips callbacks for unchanged text.
        if (lastText == clearText) return;
        if (clearText?.startsWith(".") == true || clearText?.startsWith(",") == true) {
            // A leading separator gets a zero. This setText re-enters the method with "0.5", which
            // updates price, so this call returns without parsing.
            setText("0$clearText")
            val length = this.text?.length ?: -1
            if (length >= 0) setSelection(length)
            return
        }
        lastText = clearText

        price = inputPrice
        valueListener?.invoke(price)
    }

    fun setMaxLength(maxLength: Int) {
        this.maxLength = maxLength
    }

    fun setOnValueChangedListener(f: (Int) -> Unit) {
        valueListener = f
    }

    fun setPrecision(precision: Int) {
        this.precision = precision
        val fractionPattern = if (precision > 0) "." + "0".repeat(precision) else ""
        formatter = DecimalFormat("##0$fractionPattern")
        // Zeroing price first makes setPrice's inequality check pass, so the text is rewritten in
        // the new format. For example, 1250 moving to precision 2 shows "12.50", which parses back
        // to 1250, and the saved value is then restored.
        if (price != DEFAULT_VALUE) {
            val shown = price
            this.price = DEFAULT_VALUE
            setPrice(shown)
            this.price = shown
        }
    }

    fun setPrice(price: Int) {
        if (this.price != price) {
            // Only the text is set; price changes when onTextChanged parses it. DecimalFormat
            // follows the default locale, so the separator may be ',', which inputPrice accepts.
            val newText = (if (precision > DEFAULT_VALUE) {
                formatter.format(price / 10.0.pow(precision))
            } else {
                formatter.format(price)
            })
            setText(newText)
        }
    }

    fun setTextSelection(anyway: Boolean = false) {
        if(anyway || isFocused) {
            // Posts the task with the range 0..length of the trimmed text, 120 ms later on the
            // main thread.
            text?.toString()?.trim()
                ?.let { IntRange(DEFAULT_VALUE, it.length) }
                ?.let { DeferredTaskRunnable(7, this, it) }
                ?.let { handler.postDelayed(it, POST_DELAYED) }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
        const val POST_DELAYED = 120L
    }

}
