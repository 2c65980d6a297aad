package unnamed

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Each index selects one fixed value; indices without a case, and any index outside 0 to 28, yield
 * Unit.
 */
internal class ValueSupplier(
    private val index: Int
) : Function0<Any?> {

    /**
     * markerType is ignored; only internalIndex selects the value.
     */
    constructor(markerType: MarkerType, internalIndex: Int) : this(internalIndex)

    override fun invoke(): Any? = when (index) {
        0 -> FormattedText(
            textResId = R.string.tmpl_ff_famous_neutral,
            context = null
        )
        // Like 17, plus msgType, date and message text for the single entry in newMsgs.
        1 -> ErrorMessageProvider(
            messageResId = R.string.app_name
        )
        2 -> FormattedText(
            textResId = R.string.lbl_tarif_name,
            context = null
        )
        3 -> FormattedText(
            textResId = R.string.copy,
            context = ContextOperation(id = 8)
        )
        4 -> FormattedText(
            textResId = R.string.cancel,
            context = ContextOperation(id = 5)
        )
        5 -> FormattedText(
            textResId = R.string.telegram_has_downloaded_url,
            context = ContextOperation(id = 7)
        )
        6 -> FormattedText(
            textResId = R.string.tmpl_lbl_tooltip_change_order_free_v2,
            context = ContextOperation(id = 9)
        )
        7 -> FormattedText(
            textResId = R.string.tmpl_lbl_tooltip_change_order_free,
            context = ContextOperation(id = 6)
        )
        8 -> ErrorMessageProvider(
            messageResId = R.string.app
        )
        9 -> ErrorMessageProvider(
            messageResId = R.string.app_name_lt
        )
        10 -> ErrorMessageProvider(
            messageResId = R.string.tmpl_app_rbt
        )
        11 -> ErrorMessageProvider(
            messageResId = R.string.nav_actual_cur_order
        )
        12 -> DarkTheme()
        13 -> Unit
        14 -> Unit
        15 -> Unit
        // Header type is auth_client.
        16 -> """{"head":{"type":"auth_client"},"body":{"auth":{"user_phone":"%s","user_code":"%s"},"city":%d,"lang":"%s","orderId":%s}}"""
        17 -> """{"head":{"type":"sync_chat"},"body":{"token":"%s","senderState":%d,"syncId":%d}}"""
        18 -> """{"head":{"type":"sync_chat"},"body":{"token":"%s","senderState":%d,"syncId":%d,"companion":{"name":""},"newMsgs":[{"msgType":%d,"date":"%s","msg":"%s"}]}}"""
        19 -> """{"head":{"type":"select_chat_file"},"body":{"token":"%s","file":"%s"}}"""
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
        28 -> CountryTable.countries.firstOrNull { it.isoCode == "ru" }
            ?: CountryPhoneCode(
                id = 0,
                name = "Russia",
                nameLocaleRu = "Россия",
                nameLocaleEn = "Россия",
                isoCode = "ru",
                phoneCode = "7",
                phoneExamples = "7 (###) ###-##-##",
                length = 11,
                maxLength = 11,
                codes = listOf("73", "74", "75", "78", "79", "7000")
            )
        else -> Unit
    }
}
