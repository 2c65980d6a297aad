package unnamed

/**
 * A style for a SpannableTextBuilder: span goes on every occurrence of each of texts in the
 * builder's text (null texts are skipped). ignoreCase tells how the texts are matched.
 */
class HighlightSpan(val texts: Array<out CharSequence?>, val span: Any, val ignoreCase: Boolean)
