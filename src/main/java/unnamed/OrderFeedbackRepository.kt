package unnamed

/**
 * The order rating's repository (dependency 19 of NotificationManagerHolder; PriceEventPublisher
 * holds it). Its requests go to the ROUTE endpoint (LazyFactory(this)); CallbackDispatcher2 kinds
 * 15 to 17 map the replies.
 */
class OrderFeedbackRepository(
    internal val networkClient: NetworkFetcher,
    internal val authSession: AuthSession,
    internal val sortedTariffsProvider: SortedTariffsProvider
) : ResponseParser() {

    /** The common request fields come from the tariffs provider's request params. */
    private val requestParams = object : BaseDataWrapper(sortedTariffsProvider) {}

    private val endpoint by lazy(LazyFactory(this))

    /**
     * The order's rating, note and answers ([version] is the reply's version, sent as "v"): a
     * OrderRatingResult whose flag says the order is rated.
     */
    suspend fun getUserAnswers(version: Int, orderId: Long): OrderRatingResult {
        val params = requestParams.buildRequestParams(null)
        // type_query name not in the tree: this project's choice.
        QueryParams.putString(params, "type_query", "get_order_rating")
        QueryParams.putLong(params, "order_id", orderId)
        QueryParams.putInt(params, "v", version)
        val response = networkClient.createCall(endpoint as EncryptedPath, params).execute()
        return HttpClientUtils.runWith(response, CallbackDispatcher2(this, 15)) as OrderRatingResult
    }

    /**
     * The rating's questions and the reply's three flags (GetRatingQuestions); RetryCollector asks
     * with [version] and [type] 1.
     */
    suspend fun getUserQuestions(version: Int, type: Int): GetRatingQuestions {
        val params = requestParams.buildRequestParams(null)
        // type_query name and fields not in the tree: this project's choice.
        QueryParams.putString(params, "type_query", "get_rating_questions")
        QueryParams.putInt(params, "v", version)
        QueryParams.putInt(params, "type", type)
        val response = networkClient.createCall(endpoint as EncryptedPath, params).execute()
        return HttpClientUtils.runWith(response, CallbackDispatcher2(this, 16)) as GetRatingQuestions
    }

    /** Sends the order's [rating] and [note] (PriceEventPublisher.publish); the reply is a plain status (CallbackDispatcher2 kind 17). */
    suspend fun setOrderRating(orderId: Long, rating: Float, note: String? = null): OperationResult {
        val params = requestParams.buildRequestParams(null)
        // type_query name not in the tree: this project's choice.
        QueryParams.putString(params, "type_query", "set_order_rating")
        QueryParams.putLong(params, "order_id", orderId)
        QueryParams.putInt(params, "order_rating", rating.toInt())
        QueryParams.putString(params, "order_rating_note", note?.let(StringEncoder::encode))
        val response = networkClient.createCall(endpoint as EncryptedPath, params).execute()
        return HttpClientUtils.runWith(response, CallbackDispatcher2(this, 17)) as OperationResult
    }
}
