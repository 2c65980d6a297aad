/*
 * Adds clickable links to checkbox text. One helper spans the first case-insensitive match of a
 * substring, and the other sets the text and enables link clicks.
 */
package unnamed

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.widget.CheckBox

/**
 * Adds click links to the given text
 */
fun CheckBox.setTextWithLinks(spannable: SpannableString) {
    val spans = spannable.getSpans(0, spannable.length, ClickableSpan::class.java)
    if (spans.isNotEmpty()) {
        val currentMovementMethod = movementMethod
        // An existing LinkMovementMethod is kept and any other is replaced. Text without clickable
        // spans leaves the movement method untouched.
        if(currentMovementMethod == null || currentMovementMethod !is LinkMovementMethod){
            movementMethod = LinkMovementMethod.getInstance()
        }
    }
    text = spannable
}

/**
 * Applies the given span
 */
fun SpannableString.setSpanForSubstring(span: ClickableLinkSpan, subtext: String) {
    val start = indexOf(subtext, 0, ignoreCase = true)
    // If there is no match, the text stays unchanged. Only the first occurrence is spanned, so
    // "terms" in "Terms and terms" spans 0 to 5.
    if (start < 0) {
        return
    }
    setSpan(span, start, start + subtext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}
