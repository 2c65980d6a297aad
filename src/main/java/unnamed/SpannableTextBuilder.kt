package unnamed

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.widget.TextView

/**
 * Collects HighlightSpans for a TextView; applyText then sets a text with each span put on the
 * matching parts of it.
 */
class SpannableTextBuilder(private val view: TextView?) {
    private val spans = ArrayList<HighlightSpan>()

    fun addSpan(span: HighlightSpan): SpannableTextBuilder {
        spans.add(span)
        return this
    }

    fun applyText(text: CharSequence?) {
        val view = view ?: return
        val source = text ?: ""
        val result = SpannableString(source)
        val plain = source.toString()
        var clickable = false
        for (item in spans) {
            var used = false
            for (text in item.texts) {
                val part = text?.toString()
                if (part.isNullOrEmpty()) continue
                var start = plain.indexOf(part, 0, item.ignoreCase)
                while (start >= 0) {
                    // One span object marks one range, so further matches get a wrapped copy.
                    val what = if (!used) item.span else (item.span as? CharacterStyle)?.let { CharacterStyle.wrap(it) }
                    if (what != null) {
                        result.setSpan(what, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        used = true
                    }
                    start = plain.indexOf(part, start + part.length, item.ignoreCase)
                }
            }
            if (item.span is ClickableSpan) clickable = true
        }
        if (clickable) view.movementMethod = LinkMovementMethod.getInstance()
        view.text = result
    }
}
