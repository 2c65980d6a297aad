package unnamed

import android.widget.TextView

/**
 * Link of the sign-in agreement text: index 0 opens the legal page, every other index the privacy
 * policy.
 */
class LinkClickAction(
    private val textView: TextView,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> LinkUtils.openLink(textView.context, LegalUrlProvider, *emptyArray<String>())
            else -> LinkUtils.openLink(textView.context, PrivacyPolicyUrlProvider, *emptyArray<String>())
        }
    }
}
