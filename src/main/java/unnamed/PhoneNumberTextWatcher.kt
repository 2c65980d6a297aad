package unnamed

import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.widget.EditText

/**
 * Formats the field as a phone number. It keeps the typed digits in rawDigits, rebuilds the
 * visible text from them and switches the country template when the digits match another country.
 */
class PhoneNumberTextWatcher(
    internal val editText: EditText,
    highlightColor: Int
) : TextWatcher, SelectionChangeListener {

    var onTemplateChanged: CallbackFunction? = null
    /** Currently applied country template */
    internal var template = CountryResolver.allCountries.value as CountryPhoneCode
    private var previousText = ""
    internal var rawDigits = ""
    private val highlightSpan = ForegroundColorSpan(highlightColor)
    private var cursorPosition = 0
    /** Set while afterTextChanged rewrites the text, so the callbacks it causes are skipped */
    private var formatting = false
    /** Set once a change has been handled; the next skipped onTextChanged call clears it */
    private var skipNextChange = false
    internal val active = true
    internal val enabled = true

    var onValueChanged: ((String) -> Unit)? = null

    init {
        editText.addTextChangedListener(this)
        (editText as SelectionAware).setOnSelectionChangedListener(this)
    }

    internal fun formatDigits(digits: String): String {
        if (digits.isEmpty()) return "+"
        return PhoneNumberFormatter.formatNumber(digits, template, false)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (!enabled || formatting || s == null || !active) return
        previousText = s.toString()
    }

    /**
     * Positions are turned into digit counts, so separators in the formatted text never shift the
     * splice. Example: in "+7 912", start 3 covers "+7 ", which holds 1 digit.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!enabled) return
        if (formatting || skipNextChange || s == null || !active) {
            skipNextChange = false
            return
        }
        // Cleared by the next call that returns early. That includes the call fired by the replace
        // in afterTextChanged.
        skipNextChange = true
        val newText = s.toString()
        val oldCursor = countDigits(start, newText)
        var newCursor = countDigits(start + count, newText)
        val oldLen = countDigits(start + before, previousText)
        val displayDigits = PhoneNumberFormatter.extractDigits(newText)

        // Splice the changed digits into rawDigits
        val safeOldLen = minOf(oldLen, rawDigits.length)
        // The splice happens only when the change starts inside the known digits. Otherwise
        // rawDigits keeps its old content.
        if (oldCursor <= safeOldLen) {
            rawDigits = rawDigits.replaceRange(oldCursor, safeOldLen, displayDigits.subSequence(oldCursor, newCursor)).toString()
        }

        // Every match of mobilePrefixPattern becomes "79" before the country is detected.
        rawDigits = PhoneNumberFormatter.mobilePrefixPattern.replace(rawDigits, "79")

        // Pasted text: take the country from the pasted number when its length fits that country
        val isFullDisplayPaste = count > 1 && s.length >= (start + count)
        var didHandleFullDisplayPaste = false
        if (isFullDisplayPaste) {
            val segment = s.toString().substring(start, start + count)
            val pastedDigits = PhoneNumberFormatter.extractDigits(segment)
            val detectedCountry = CountryResolver.findByPhoneNumber(pastedDigits)
            if (detectedCountry != null && PhoneNumberFormatter.matchesTemplate(pastedDigits, detectedCountry)) {
                rawDigits = pastedDigits
                if (detectedCountry != template && template != detectedCountry) {
                    template = detectedCountry
                    lastIsoCode = detectedCountry.isoCode
                    onTemplateChanged?.invoke(detectedCountry)
                }
                didHandleFullDisplayPaste = true
            }
        }

        // Replace a leading zero with the template's phone code
        if (rawDigits.startsWith("0")) {
            val withoutZero = rawDigits.substring(1)
            rawDigits = "${template.phoneCode}$withoutZero"
            // When only the zero was typed, the cursor goes after the inserted code. Example: code
            // "7" and rawDigits "0" give "7" with the cursor at 1.
            if (rawDigits.length == template.phoneCode.length) {
                newCursor = rawDigits.length
            }
        }

        // Detect the country from the typed digits
        if (!didHandleFullDisplayPaste && rawDigits.isNotEmpty()
            && (rawDigits.length <= 5 || oldCursor <= 5 || count > 1)) {
            val detected = CountryResolver.findByPhoneNumber(rawDigits)
            if (detected != null && template != detected) {
                template = detected
                lastIsoCode = detected.isoCode
                onTemplateChanged?.invoke(detected)
            }
        }

        // Cap total digits at the template's maximum length
        rawDigits = rawDigits.take(template.maxLength)

        // Place the cursor after the same number of digits in the formatted text
        cursorPosition = if (newCursor != oldLen || start == 0) {
            formatDigits(rawDigits.take(newCursor)).length
        } else {
            start
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if (!enabled) return
        if (formatting || s == null || !active) {
            formatting = false
            return
        }

        // The nested afterTextChanged that s.replace fires clears this, so the watcher's own
        // rewrite is not handled as user input.
        formatting = true

        val formatted = formatDigits(rawDigits)
        val replacement: String
        // formatDigits returns "+" when rawDigits is empty.
        if (formatted.isEmpty() || formatted == "+") {
            // Show the template with its phone code replaced by zeros
            val trimmed = rawDigits.takeLast(template.minLength)
            replacement = if (trimmed.isNotEmpty()) {
                PhoneNumberFormatter.formatNumber(trimmed, template, false).replace(template.phoneCode, "0".repeat(template.phoneCode.length))
            } else {
                "+"
            }
            s.replace(0, s.length, replacement, 0, replacement.length)
        } else {
            replacement = formatted
            s.replace(0, s.length, replacement, 0, replacement.length)
        }

        // Highlight the part of the text after the formatted digits
        if (replacement.length <= s.length) {
            // The span runs from the end of the formatted rawDigits to the end of the shown text.
            s.setSpan(highlightSpan, formatted.length, replacement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Restore cursor position
        editText.setSelection(cursorPosition.coerceAtMost(editText.text.length))

        // Listeners get rawDigits with AC1_NORM_PATTERN matches replaced by "66"; the field text
        // keeps the unreplaced digits.
        onValueChanged?.invoke(PhoneNumberFormatter.specialPrefixPattern2.replace(rawDigits, "66"))
    }

    /**
     * Applies the country found for the device, or the last applied one, as the current template
     * and resets the phone field.
     */
    fun applyDefaultTemplate(context: Context) {
        // Order: the device country code, then the cached id once resolved, then lastIsoCode,
        // which every watcher shares.
        val isoCode = DeviceIdentity.getCountryCode(context)
            ?: (if (DeviceIdentity.resolved) DeviceIdentity.cachedId else null)
            ?: lastIsoCode
        // Nothing changes when no code is found or no country has that code.
        if (isoCode.isNullOrEmpty()) return
        val country = CountryResolver.findByIsoCode(isoCode) ?: return
        template = country
        lastIsoCode = country.isoCode
        if (enabled) {
            rawDigits = ""
            editText.setText(country.phoneCode)
        } else {
            rawDigits = ""
            editText.setText("")
        }
    }

    companion object {
        /**
         * Counts the digits among the first position characters; a position past the end counts
         * them all.
         */
        fun countDigits(position: Int, text: String): Int =
            text.take(position).count { it.isDigit() }

        /** Last ISO code applied by any watcher. */
        var lastIsoCode: String? = null
    }
}
