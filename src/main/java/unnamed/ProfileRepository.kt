package unnamed

import androidx.core.text.HtmlCompat

/**
 * The site promotions repository. CallbackDispatcher2 kinds 12 to 14 map its replies: the details
 * of one promotion, the promotions list and the site's news promotions.
 */
class ProfileRepository(
    requestsSpecificParams: DeviceInfoProvider,
    val networkClient: NetworkClient,
    val timeZoneProvider: CityTimeZoneProvider,
) : BaseDataWrapper(requestsSpecificParams) {

    /** Markup tags, stripped from the title and text of a news promotion. */
    val tagsRegex = Regex("<[^>]*>")

    companion object {
        /** The promotion texts come as HTML. */
        @JvmStatic
        fun fromHtml(text: String): CharSequence = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
