/*
 * Sends payment-card operations to the PAYMENTS endpoint of a remote service and turns the replies
 * into results. Every method follows the same path. wrapInRequest(ApiEndpoint.PAYMENTS) supplies
 * the endpoint, and buildRequestParams(null) starts a form that FormBuilder fills with a
 * type_query string, the city and the fields for that operation. networkClient.newCall then builds
 * the call with its timeout, plus retry or cache options where needed, and execute() runs it. The
 * reply is handled either by runWith with a ResponseMapper4 built on the shared prefsStore, or
 * directly by prefsStore.parseResponseAndResult with EntityType.BANK_CARD. Only removeCard sends a
 * follow-up request after the reply, and only when the result is ok.
 */
package unnamed

import java.util.concurrent.TimeUnit

/**
 * requestsSpecificParams is only passed on to BaseApiClient, and prefs is not kept as a property;
 * it is only wrapped in prefsStore, while networkClient stays a public property.
 */
class Repository(
    val networkClient: NetworkClient,
    prefs: Preferences,
    requestsSpecificParams: RequestsParams
) : BaseApiClient(requestsSpecificParams) {

    /**
     * One CardResponseParser serves every method: the runWith methods hand it to a
     * ResponseMapper4, and the rest call its parseResponseAndResult directly, so all reply
     * handling in this class goes through this single instance built from prefs.
     */
    val prefsStore = CardResponseParser(prefs)

    /**
     * Sends type_query "add" with only the city and a 60-second timeout. Each runWith method
     * passes a different number to ResponseMapper4, from 13 here through 22 in sberbankPayOne.
     */
    suspend fun addCard(cityId: Int) = wrapInRequest(ApiEndpoint.PAYMENTS).let { endpoint ->
        val form = buildRequestParams(null).apply {
            FormBuilder.putString(this, "type_query", "add")
            FormBuilder.putInt(this, "city", cityId)
        }

        networkClient.newCall(endpoint, form).setTimeout(60, TimeUnit.SECONDS).execute()
            .runWith(ResponseMapper4(prefsStore, 13))
    }

    /**
     * The block_one form always sends req_trans_id as 0 and passes rand_id through unchanged.
     * sberbankBlockOne sends the same fields under its own query type, plus an optional
     * sber_spasibo.
     */
    suspend fun blockOneCard(
        cityId: Int,
        orderPrice: Int,
        cardId: String,
        randId: String
    ) = wrapInRequest(ApiEndpoint.PAYMENTS).let { endpoint ->
        val form = buildRequestParams(null).apply {
            FormBuilder.putString(this, "type_query", "block_one")
            FormBuilder.putInt(this, "city", cityId)
            FormBuilder.putString(this, "card_id", cardId)
            FormBuilder.putLong(this, "req_trans_id", 0L)
            FormBuilder.putString(this, "rand_id", randId)
            FormBuilder.putInt(this, "order_price", orderPrice)
        }

        networkClient.newCall(endpoint, form).setTimeout(60, TimeUnit.SECONDS).execute()
            .runWith(ResponseMapper4(prefsStore, 14))
    }

    /**
     * block_change names its target by orderId rather than by card. sberbankBlockChange sends
     * exactly the same fields under "sberbank_block_change".
     */
    suspend fun blockChange(
        cityId: Int,
        orderPrice: Int,
        orderId: Long
    ) = wrapInRequest(ApiEndpoint.PAYMENTS).let { endpoint ->
        val form = buildRequestParams(null).apply {
            FormBuilder.putString(this, "type_query", "block_change")
            FormBuilder.putInt(this, "city", cityId)
            FormBuilder.putLong(this, "order_id", orderId)
            FormBuilder.putInt(this, "order_price", orderPrice)
        }

        networkClient.newCall(endpoint, form).setTimeout(60, TimeUnit.SECONDS).execute()
            .runWith(ResponseMapper4(prefsStore, 15))
    }

    /**
     * Shares the "refill_balance" query type with refillByCard, but sends by_url = 1 and no
     * card_id, and maps the reply through ResponseMapper4 rather than parseResponseAndResult.
     */
    suspend fun refillBalance(
        cityId: Int,
        orderPrice: Int
    ) = wrapInRequest(ApiEndpoint.PAYMENTS).let { endpoint ->
        val form = buildRequestParams(null).apply {
            FormBuilder.putString(this, "type_query", "refill_balance")
            FormBuilder.putInt(this, "city", cityId)
            FormBuilder.putInt(this, "by_url", 1)
            FormBuilder.putInt(this, "order_price", orderPrice)
        }

        networkClient.newCall(endpoint, form).setTimeout(60, TimeUnit.SECONDS).execute()
            .runWith(ResponseMapper4(prefsStore, 16))
    }

    /**
     * This is the only non-sberbank call with cache options. Example: (cityId 2, shortTimeout
     * true, skipCache false, useShortCache true) gives useCache true, a 300,000 ms period instead
     * of 604,800,000 ms, and a 15-second timeout instead of 60.
     */
    suspend fun getCardList(
        cityId: Int,
        shortTimeout: Boolean,
        skipCache: Boolean,
        useShortCache: Boolean
    ) = wrapInRequest(ApiEndpoint.PAYMENTS).let { endpoint ->
        val form = buildRequestParams(null).apply {
            FormBuilder.putString(this, "type_query", "getlist")
            FormBuilder.putInt(this, "city", cityId)
        }

        networkClient.newCall(endpoint, form).apply {
            // cached per city, kept for the short or the long period
            readCache = FetchOptionsCall(
                cityId,
                if (useShortCache) 
                    CACHE_SHORT_MS 
                else 
                    CACHE_LONG_MS, 0
            )
            // readCache is assigned even when skipCache is true. Only useCache switches its use
            // off.
            useCache = !skipCache
            setTimeout(
                if (shortTimeout) 
                    15 
                else 
                    60, TimeUnit.SECONDS
            )
        }.execute().runWith(ResponseMapper4(prefsStore, 17))
    }

    /**
     * The when below maps ordinal 11 to "google_set_order" and 16 to "sberbank_set_order". Any
     * other ordinal, for example 3, sends "set_order", followed by trans_id, order_id and city.
     */
    suspend fun setOrder(
        cityId: Int,
        orderId: Long,
        transId: String,
        paymentType: PaymentType,
        retries: Int
    ) = wrapInRequest(ApiEndpoint.PAYMENTS).let { endpoint ->
        val form = buildRequestParams(null).apply {
            // the query type is chosen by the payment type's position in its enum
            when (paymentType.ordinal) {
                // Ordinals follow declaration order in PaymentType, so reordering or inserting
                // constants there changes which query type setOrder sends for a given payment
                // type.
                11 -> 
                    FormBuilder.putString(this, "type_query", "google_set_order")
                
                16 -> 
                    FormBuilder.putString(this, "type_query", "sberbank_set_order")
                
                else -> FormBuilder.putString(this, "type_query", "set_order")
            }
            FormBuilder.putString(this, "trans_id", transId)
            FormBuilder.putLong(this, "order_id", orderId)
            FormBuilder.putInt(this, "city", cityId)
        }

        val call = networkClient.newCall(endpoint, form).apply {
            // coerceAtLeast(1) turns a zero or negative count into 1, so retries = -2 still passes
            // 1 to setRetry. The 500 is the delay in milliseconds, as the named arguments in
            // unblockAll show.
            setRetry(retries.coerceAtLeast(1), 500)
            setTimeout(60, TimeUnit.SECONDS)
        }

        // Parsed as EntityType.BANK_CARD whatever paymentType was, and returned without going
        // through ResponseTransformer.
        val parsed = prefsStore.parseResponseAndResult(call.execute(), EntityType.BANK_CARD)

        parsed
    }

    /**
     * pay_one sends only_pay = 1 and req_trans_id 0 together with both orderId and randId.
     * sberbankPayOne sends the same set under "sberbank_pay_one".
     */
    suspend fun payOne(
        cityId: Int,
        orderPrice: Int,
        orderId: Long,
        randId: String
    ) = wrapInRequest(ApiEndpoint.PAYMENTS).let { endpoint ->
        val form = buildRequestParams(null).apply {
            FormBuilder.putString(this, "type_query", "pay_one")
            FormBuilder.putLong(this, "order_id", orderId)
            FormBuilder.putInt(this, "city", cityId)
            FormBuilder.putLong(this, "req_trans_id", 0L)
            FormBuilder.putString(this, "rand_id", randId)
            FormBuilder.putInt(this, "order_price", orderPrice)
            FormBuilder.putInt(this, "only_pay", 1)
        }

        networkClient.newCall(endpoint, form).setTimeout(60, TimeUnit.SECONDS).execute()
            .runWith(ResponseMapper4(prefsStore, 18))
    }

    /**
     * Sends card_id and rand_id but no by_url, and parses the reply directly as
     * EntityType.BANK_CARD. setRetry is not called here, unlike in setOrder and the unblock
     * methods.
     */
    suspend fun refillByCard(
        cityId: Int,
        orderPrice: Int,
        cardId: String,
        randId: String
    ) = wrapInRequest(ApiEndpoint.PAYMENTS).let { endpoint ->
        val form = buildRequestParams(null).apply {
            FormBuilder.putString(this, "type_query", "refill_balance")
            FormBuilder.putString(this, "card_id", cardId)
            FormBuilder.putInt(this, "city", cityId)
            FormBuilder.putString(this, "rand_id", randId)
            FormBuilder.putInt(this, "order_price", orderPrice)
        }

        prefsStore.parseResponseAndResult(
            networkClient.newCall(endpoint, form).setTimeout(60, TimeUnit.SECONDS).execute(),
            EntityType.BANK_CARD
        )
    }

    /**
     * This is the only method with a declared return type and a step after the reply. It first
     * parses the "remove" reply as EntityType.BANK_CARD.
     */
    suspend fun removeCard(cityId: Int, cardId: String): OperationResult {
        val result = wrapInRequest(ApiEndpoint.PAYMENTS).let { endpoint ->
            val form = buildRequestParams(null).apply {
                FormBuilder.putString(this, "type_query", "remove")
                FormBuilder.putString(this, "card_id", cardId)
                FormBuilder.putInt(this, "city", cityId)
            }

            prefsStore.parseResponseAndResult(
                networkClient.newCall(endpoint, form).setTimeout(60, TimeUnit.SECONDS).execute(),
                EntityType.BANK_CARD
            )
        }
        // Only an ok result sends a FetchOptionsCall with the same city, the 7-day period and 0,
        // the same values getCardList sets as readCache when useShortCache is false. A failed
        // removal sends nothing, and the result is returned in either case.
        if (result.isOk()) {
            val requestOptions = FetchOptionsCall(cityId, CACHE_LONG_MS, 0)
            networkClient.sendRequest(requestOptions)
        }
        return result
    }

    suspend fun sberbankBlockOne(
        cityId: Int,
        orderPrice: Int,
        cardId: String,
        randId: String,
        sberSpasibo: Int
    ) = wrapInRequest(ApiEndpoint.PAYMENTS).let { endpoint ->
        val form = buildRequestParams(null).apply {
            FormBuilder.putString(this, "type_query", "sberbank_block_one")
            FormBuilder.putInt(this, "city", cityId)
            FormBuilder.putString(this, "card_id", cardId)
            FormBuilder.putLong(this, "req_trans_id", 0L)
            FormBuilder.putString(this, "rand_id", randId)
            FormBuilder.putInt(this, "order_price", orderPrice)
            // sber_spasibo is added only when it is positive. For example, 50 sends the field with
            // 50, while 0 or a negative value leaves it out of the form.
            if (sberSpasibo > 0)
                FormBuilder.putInt(this, "sber_spasibo", sberSpasibo)
        }

        networkClient.newCall(endpoint, form).setTimeout(60, TimeUnit.SECONDS).execute()
            .runWith(ResponseMapper4(prefsStore, 19))
    }

    suspend fun sberbankBlockChange(
        cityId: Int,
        orderPrice: Int,
        orderId: Long
    ) = wrapInRequest(ApiEndpoint.PAYMENTS).let { endpoint ->
        val form = buildRequestParams(null).apply {
            FormBuilder.putString(this, "type_query", "sberbank_block_change")
            FormBuilder.putInt(this, "city", cityId)
            FormBuilder.putLong(this, "order_id", orderId)
            FormBuilder.putInt(this, "order_price", orderPrice)
        }

        networkClient.newCall(endpoint, form).setTimeout(60, TimeUnit.SECONDS).execute()
            .runWith(ResponseMapper4(prefsStore, 20))
    }

    /**
     * Matches getCardList except for three things: the query type, mapper number 21, and a third
     * FetchOptionsCall argument of 1 instead of 0. Its cache options therefore differ from
     * getCardList's even for the same city and period.
     */
    suspend fun sberbankGetCardList(
        cityId: Int,
        shortTimeout: Boolean,
        skipCache: Boolean,
        useShortCache: Boolean
    ) = wrapInRequest(ApiEndpoint.PAYMENTS).let { endpoint ->

        val form = buildRequestParams(null).apply {
            FormBuilder.putString(this, "type_query", "sberbank_getlist")
            FormBuilder.putInt(this, "city", cityId)
        }

        networkClient.newCall(endpoint, form).apply {
            readCache = FetchOptionsCall(
                cityId,
                if (useShortCache) 
                    CACHE_SHORT_MS 
                else 
                    CACHE_LONG_MS, 
                1
            )
            useCache = !skipCache
            setTimeout(
                if (shortTimeout) 
                    15 
                else 
                    60, TimeUnit.SECONDS
            )
        }.execute().runWith(ResponseMapper4(prefsStore, 21))

    }

    suspend fun sberbankPayOne(
        cityId: Int,
        orderPrice: Int,
        orderId: Long,
        randId: String
    ) = wrapInRequest(ApiEndpoint.PAYMENTS).let { endpoint ->
        val form = buildRequestParams(null).apply {
            FormBuilder.putString(this, "type_query", "sberbank_pay_one")
            FormBuilder.putLong(this, "order_id", orderId)
            FormBuilder.putInt(this, "city", cityId)
            FormBuilder.putLong(this, "req_trans_id", 0L)
            FormBuilder.putString(this, "rand_id", randId)
            FormBuilder.putInt(this, "order_price", orderPrice)
            FormBuilder.putInt(this, "only_pay", 1)
        }

        networkClient.newCall(endpoint, form).setTimeout(60, TimeUnit.SECONDS).execute()
            .runWith(ResponseMapper4(prefsStore, 22))
    }

    /**
     * Sends the same fields as unblockAll under "sberbank_unblock_all". Retries are raised to at
     * least 1 with a 500 ms delay, and the reply is parsed as EntityType.BANK_CARD.
     */
    suspend fun sberbankUnblockAll(
        cityId: Int,
        orderPrice: Int,
        transId: String,
        retries: Int
    ) = wrapInRequest(ApiEndpoint.PAYMENTS).let { endpoint ->
        val form = buildRequestParams(null).apply {
            FormBuilder.putString(this, "type_query", "sberbank_unblock_all")
            FormBuilder.putString(this, "trans_id", transId)
            FormBuilder.putInt(this, "order_price", orderPrice)
            FormBuilder.putInt(this, "city", cityId)
        }

        networkClient.newCall(endpoint, form).apply {
            setRetry(retries.coerceAtLeast(1), 500)
            setTimeout(60, TimeUnit.SECONDS)
        }.execute().let {
            prefsStore.parseResponseAndResult(
                it,
                EntityType.BANK_CARD
            )
        }
    }


    /**
     * Builds the form and runs the call inside nested let blocks instead of a local val. The
     * request has the same shape as sberbankUnblockAll's, and only the query type differs.
     */
    suspend fun unblockAll(
        cityId: Int,
        orderPrice: Int,
        transId: String,
        retries: Int
    ) = wrapInRequest(ApiEndpoint.PAYMENTS).let { endpoint ->
        buildRequestParams(null).apply {
            FormBuilder.putString(this, "type_query", "unblock_all")
            FormBuilder.putString(this, "trans_id", transId)
            FormBuilder.putInt(this, "order_price", orderPrice)
            FormBuilder.putInt(this, "city", cityId)
        }.let { form ->
            networkClient.newCall(endpoint, form).apply {
                setRetry(retries = retries.coerceAtLeast(1), delayMillis = 500)
                setTimeout(60, TimeUnit.SECONDS)
            }.execute().let { 
                prefsStore.parseResponseAndResult(it, EntityType.BANK_CARD) 
            }
        }
    }

    /**
     * Cache periods in milliseconds used for FetchOptionsCall: 604,800,000 for seven days and
     * 300,000 for five minutes.
     */
    companion object {
        val CACHE_LONG_MS = TimeUnit.DAYS.toMillis(7)
        val CACHE_SHORT_MS = TimeUnit.MINUTES.toMillis(5)
    }
}
