/*
 * Shows a hint containing a sample phone number for a country, with the part the user still has to
 * type drawn as a highlighted badge of X characters. showTemplate builds a digit and placeholder
 * string and passes it through PhoneNumberFormatter. It then inserts the result into the caption,
 * colours the whole number, and wraps the placeholder run in a RoundedBadgeSpan. Both colours come
 * from the styleable attributes, read by position.
 */
package tgf.core.ui.text

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import ru.seltetia.cydera.R
import unnamed.Country
import unnamed.CountryPhoneCode
import unnamed.CountryResolver
import unnamed.PhoneNumberFormatter
import unnamed.RoundedBadgeSpan

class TGFPhoneCodeHelperTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : AppCompatTextView(context, attributeSet) {

    private var highlightColor = Color.RED
    private var textColor = Color.LTGRAY
    private val maskChar = 'X'
    private val placeholderChar = '*'

    init {
        attributeSet?.let {
            val attributes =
                context.obtainStyledAttributes(it, R.styleable.TGFPhoneCodeHelperTextView, 0, 0)
            highlightColor = attributes.getColor(0, Color.RED)
            textColor = attributes.getColor(1, Color.LTGRAY)
            attributes.recycle()
        }
        // In the layout editor preview, renders a sample with six filled digits.
        if (isInEditMode) {
            showTemplate(
                "Например %s конец",
                CountryResolver.allCountries.value as CountryPhoneCode,
                6
            )
        }
    }

    fun showTemplate(textMask: String, phoneTemplateEntity: CountryPhoneCode, phoneTemplate: Int) {
        // The range is inclusive, so it yields minLength + 1 characters: minLength 10 and
        // phoneTemplate 6 give "000000*****".
        val format =
            (DEFAULT_VALUE..phoneTemplateEntity.minLength).joinToString("") { index ->
                if (index < phoneTemplate) "0" else placeholderChar.toString()
            }
        val formattedNumber =
            PhoneNumberFormatter.formatNumber(format, phoneTemplateEntity, true)
        // A mask containing %s gets the number in its place; any other mask has the number
        // appended.
        val replace: String = if (textMask.contains("%s")) {
            textMask.format(formattedNumber)
        } else textMask + formattedNumber
        val indexOf =
            replace.indexOf(formattedNumber)
        // The badge spans from the first to the last placeholder in the final string, so it also
        // covers any formatting characters between them.
        val indexOf2 =
            replace.indexOfFirst { it == placeholderChar }
        var indexOfLast = -1
        if (indexOf2 != -1) {
            indexOfLast = replace.indexOfLast { it == placeholderChar }
        }
        val spannableString =
            SpannableString(replace.map { if (it == placeholderChar) maskChar else it }.joinToString("") {
                it.toString()
            })
        if (indexOf != -1) {
            spannableString.setSpan(
                ForegroundColorSpan(textColor),
                indexOf,
                indexOf + formattedNumber.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        if (indexOf2 != -1 && indexOfLast != -1) {
            spannableString.setSpan(
                RoundedBadgeSpan(highlightColor),
                indexOf2,
                indexOfLast + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        setText(spannableString)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
