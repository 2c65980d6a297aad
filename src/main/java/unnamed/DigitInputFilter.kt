/*
 * Filters typing into a DigitInputEditText. Mode 0 limits decimal digits and separators by the
 * field's precision, and any other mode caps the text at the field's maxLength.
 */
package unnamed

import android.text.InputFilter
import android.text.Spanned
import tgf.core.view.text.DigitInputEditText

class DigitInputFilter(val editText: DigitInputEditText, val mode: Int) : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        when (mode) {
            0 -> {
                // Decimal separator handling: limits the digits after ',' or '.'
                var precision = -1
                for (i in 0 until dest!!.length) {
                    val c = dest[i]
                    if (c == ',' || c == '.') {
                        precision = i
                        break
                    }
                }
                val hasRestrict = precision != -1
                // The difference counts the separator itself. With precision 2, text "12,3" gives
                // 4-2=2 and is accepted, while "12,34" gives 3 and refuses every insertion,
                // wherever the cursor is.
                if (precision != -1 && dest.length - precision > editText.precision) {
                    return ""
                }

                val sb = StringBuilder()
                source!!.forEach {
                    // A separator passes only when the field allows decimals and the text has none
                    // yet; every other character passes.
                    if ((it != ',' && it != '.') || (editText.precision > 0 && !hasRestrict)) {
                        sb.append(it)
                    }
                }
                return sb
            }
            else -> {
                // Length limit: keeps only as many characters as still fit
                val keep = editText.maxLength - (dest!!.length - (dend - dstart))
                var result: CharSequence? = ""
                if (keep > 0) {
                    if (keep >= end - start) {
                        result = null
                    } else {
                        var endIndex = keep + start
                        // a surrogate pair is never cut in half
                        if (!Character.isHighSurrogate(source!![endIndex - 1]) || --endIndex != start) {
                            result = source.subSequence(start, endIndex)
                        }
                    }
                }
                return result
            }
        }
    }
}
