/*
 * Text span helpers: one wraps a callback in a clickable span inside a HighlightSpan, the other
 * styles a substring.
 */
package unnamed

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle

object SpanUtils {
  fun buildClickableList(text: Array<String>, callback: () -> Unit): HighlightSpan =
    HighlightSpan(text, ClickableLinkSpan(callback), false)

  fun applySpan(
    span: SpannableString,
    what: CharacterStyle,
    fulltext: String,
    subtext: String,
    ignoreCase: Boolean
  ) {
    // Only the first match is styled, and no match leaves span as it was. Example: "a b a" with
    // "a" styles 0 to 1.
    val start = fulltext.indexOf(subtext, 0, ignoreCase)
    if (start < 0) {
      return
    }
    span.setSpan(what, start, start + subtext.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
  }
}
