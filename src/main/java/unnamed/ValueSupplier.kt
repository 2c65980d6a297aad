/*
 * Supplies one of many fixed values, picked by the index given at construction: text resources,
 * string templates, a configured OkHttpClient, carousel item lists or a default country. Most
 * branches construct a new object on every call, so two calls give distinct instances. Indexes 13
 * to 15, 21, 22 and 27 yield Unit, and so does any index not listed.
 */
package unnamed

import android.content.Context
import okhttp3.OkHttpClient
import ru.seltetia.cydera.R
import java.util.concurrent.TimeUnit

internal class ValueSupplier(
    private val index: Int
) : Function0<Any?> {

    /**
     * The first argument is ignored; only internalIndex chooses the value.
     */
    constructor(markerType: Any?, internalIndex: Int) : this(internalIndex)

    override fun invoke(): Any? = when (index) {
        0 -> FormattedText(R.string.tmpl_ff_famous_neutral, null)
        1 -> UiText(R.string.app_name)
        2 -> FormattedText(R.string.lbl_tarif_name, null)
        3 -> FormattedText(R.string.copy, ContextOperation(8) as (Context, Any?) -> String?)
        4 -> FormattedText(R.string.cancel, ContextOperation(5) as (Context, Any?) -> String?)
        5 -> FormattedText(R.string.telegram_has_downloaded_url, ContextOperation(7) as (Context, Any?) -> String?)
        6 -> FormattedText(R.string.tmpl_lbl_tooltip_change_order_free_v2, ContextOperation(9) as (Context, Any?) -> String?)
        7 -> FormattedText(R.string.tmpl_lbl_tooltip_change_order_free, ContextOperation(6) as (Context, Any?) -> String?)
        8 -> UiText(R.string.app)
        9 -> UiText(R.string.app_name_lt)
        10 -> UiText(R.string.tmpl_app_rbt)
        11 -> UiText(R.string.nav_actual_cur_order)
        12 -> DarkTheme()
        13 -> Unit
        14 -> Unit
        15 -> Unit
        // JSON request templates filled by position in the format style, with %s for strings and
        // %d for integers. orderId has no quotes, so its argument goes in as a raw JSON value.
        16 -> """{"head":{"type":"auth_client"},"body":{"auth":{"user_phone":"%s","user_code":"%s"},"city":%d,"lang":"%s","orderId":%s}}"""
        17 -> """{"head":{"type":"sync_chat"},"body":{"token":"%s","senderState":%d,"syncId":%d}}"""
        18 -> """{"head":{"type":"sync_chat"},"body":{"token":"%s","senderState":%d,"syncId":%d,"companion":{"name":""},"newMsgs":[{"msgType":%d,"date":"%s","msg":"%s"}]}}"""
        19 -> """{"head":{"type":"select_chat_file"},"body":{"token":"%s","file":"%s"}}"""
        // Every timeout is 8 s, and callTimeout bounds the whole call. Failed connections are not
        // retried. The pool comes from NetworkConfig, so clients share connections.
        20 -> OkHttpClient.Builder()
            .connectTimeout(8000L, TimeUnit.MILLISECONDS)
            .writeTimeout(8000L, TimeUnit.MILLISECONDS)
            .readTimeout(8000L, TimeUnit.MILLISECONDS)
            .callTimeout(8000L, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)
            .connectionPool(NetworkConfig.connectionPool)
            .apply {
                addInterceptor(RequestTimeoutInterceptor())
            }
            .build()
        21 -> Unit
        22 -> Unit
        // Carousel item orders. The list at 24 holds nine types, and each other list is a subset
        // of it in the same relative order.
        23 -> listOf(
            CarouselItemType.TARIFF,
            CarouselItemType.DATE,
            CarouselItemType.PAYMENT,
            CarouselItemType.OPTIONS,
            CarouselItemType.ANOTHER_PASSENGER
        )
        24 -> listOf(
            CarouselItemType.TARIFF,
            CarouselItemType.FIXED_TARIFF,
            CarouselItemType.RENT_TIME,
            CarouselItemType.MOVERS,
            CarouselItemType.DATE,
            CarouselItemType.PAYMENT,
            CarouselItemType.OPTIONS,
            CarouselItemType.ANOTHER_PASSENGER,
            CarouselItemType.PRICE_VARIANT
        )
        25 -> listOf(
            CarouselItemType.TARIFF,
            CarouselItemType.PAYMENT,
            CarouselItemType.OPTIONS
        )
        26 -> listOf(
            CarouselItemType.TARIFF,
            CarouselItemType.RENT_TIME,
            CarouselItemType.PAYMENT,
            CarouselItemType.OPTIONS
        )
        27 -> Unit
        // The registry's Russian entry is preferred. The fallback's mask has a leading 7 and ten #
        // digits, 11 in all, which matches minLength and maxLength of 11.
        28 -> CountryRegistry.countries.firstOrNull { it.isoCode == "ru" }
            ?: CountryPhoneCode(
                id = 0,
                countryNameEN = "Russia",
                countryNameRU = "Россия",
                countryNameLocal = "Россия",
                countryIsoCode = "ru",
                code = "7",
                mask = "7 (###) ###-##-##",
                minLength = 11,
                maxLength = 11,
                prefixes = listOf("73", "74", "75", "78", "79", "7000")
            )
        else -> Unit
    }
}
