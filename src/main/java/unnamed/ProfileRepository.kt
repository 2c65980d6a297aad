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

    /** The details of the promotion [id] (a SuggestionItem's slug): a PromotionResult. */
    suspend fun fetchPromotionDetails(id: String): PromotionResult {
        val params = buildRequestParams(null)
        // type_query name not in the tree: this project's choice.
        QueryParams.putString(params, "type_query", "get_promotion_details")
        QueryParams.putString(params, "slug", id)
        QueryParams.putInt(params, "zlib", 1)
        val call = networkClient.createCall(wrapInRequest(RequestType.GENERAL), params)
        return HttpClientUtils.runWith(call.execute(), CallbackDispatcher2(this, 12)) as PromotionResult
    }

    /** The promotions list of one kind [type] (SuggestionItem entries, whose details are fetchPromotionDetails'). */
    suspend fun fetch(type: Int): PromotionsResult {
        val params = buildRequestParams(null)
        // type_query name not in the tree: this project's choice.
        QueryParams.putString(params, "type_query", "get_promotions")
        QueryParams.putInt(params, "type", type)
        val call = networkClient.createCall(wrapInRequest(RequestType.GENERAL), params)
        return HttpClientUtils.runWith(call.execute(), CallbackDispatcher2(this, 13)) as PromotionsResult
    }

    /** The site's news promotions (TextPromotion entries with a link or a message). */
    suspend fun fetchPromotions(): PromotionsResult {
        val params = buildRequestParams(null)
        // type_query name not in the tree: this project's choice.
        QueryParams.putString(params, "type_query", "get_site_promotions")
        val call = networkClient.createCall(wrapInRequest(RequestType.GENERAL), params)
        return HttpClientUtils.runWith(call.execute(), CallbackDispatcher2(this, 14)) as PromotionsResult
    }

    companion object {
        /** The promotion texts come as HTML. */
        @JvmStatic
        fun fromHtml(text: String): CharSequence = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
