/*
 * Keeps error texts as string resource ids. Each id is wrapped in a Message that is built lazily
 * the first time its property is read, then reused. A caller picks a property, reads its value and
 * calls format with a Context and the error's values, which fill the resource's placeholders. The
 * two functions at the end instead build a fresh Message on each call. Nothing is read from
 * resources until format runs, so the object itself needs no Context.
 */
package unnamed

import android.content.Context
import ru.seltetia.cydera.R

/**
 * The texts of ApiErrorMessageMapper: each is read once, on first use, and formatted with the
 * values the error carries.
 */
object CurrencyDefaults {

    /** A string resource formatted with the error's values. */
    class Message(val resId: Int) {
        /**
         * The text is looked up through context on every call, so it follows the context's current
         * locale; only the resource id is kept. Placeholders take args in order: a text with one
         * %1$d placeholder and args (5) gets 5 in its place. Extra args are ignored, and too few
         * throw MissingFormatArgumentException.
         */
        fun format(context: Context, vararg args: Any?): String = context.getString(resId, *args)
    }

    /**
     * Gives Java callers a static getInstance() that returns this same object.
     */
    @JvmStatic
    val instance: CurrencyDefaults get() = this

    /**
     * Kotlin's lazy is synchronized by default, so each Message is built once even when several
     * threads read the property first. Callers must read value, since the property holds the Lazy,
     * not the Message.
     */
    val messageB = lazy { Message(R.string.error_default_message) }
    val messageC = lazy { Message(R.string.api_error_business_card_limit) }
    val messageD = lazy { Message(R.string.api_error_price_limit) }
    val messageE = lazy { Message(R.string.api_error_business_card_declined) }
    val messageF = lazy { Message(R.string.api_error_code) }
    val messageG = lazy { Message(R.string.api_error_balance_short) }
    val messageH = lazy { Message(R.string.api_error_payment_method) }
    val messageI = lazy { Message(R.string.api_error_google_pay) }
    val messageJ = lazy { Message(R.string.api_error_payment_unknown) }
    val messageK = lazy { Message(R.string.api_error_action_unavailable) }
    val messageL = lazy { Message(R.string.api_error_action_order_closed) }
    /**
     * A name with a 0 suffix is a separate entry with its own resource, not a variant of the field
     * above it.
     */
    val messageL0 = lazy { Message(R.string.api_error_payment_expired) }
    val messageM = lazy { Message(R.string.api_error_action_order_accepted) }
    val messageM0 = lazy { Message(R.string.api_error_card_not_found) }
    val messageN = lazy { Message(R.string.api_error_action_order_canceled) }
    val messageN0 = lazy { Message(R.string.api_error_already_in_blacklist) }
    val messageO = lazy { Message(R.string.api_error_action_too_late) }
    val messageO0 = lazy { Message(R.string.api_error_order_rejected) }
    val messageP = lazy { Message(R.string.api_error_action_too_often) }
    val messageP0 = lazy { Message(R.string.api_error_order_length) }
    val messageQ = lazy { Message(R.string.api_error_action_no_driver) }
    val messageQ0 = lazy { Message(R.string.api_error_ordering_in_process) }
    val messageR = lazy { Message(R.string.api_error_action_not_allowed) }
    val messageR0 = lazy { Message(R.string.api_error_only_prepay) }
    val messageS = lazy { Message(R.string.api_error_business_cards_group) }
    val messageS0 = lazy { Message(R.string.api_error_not_enough_orders) }
    val messageT = lazy { Message(R.string.api_error_group) }
    val messageT0 = lazy { Message(R.string.api_error_account_restricted) }
    val messageU = lazy { Message(R.string.api_error_business_card_tariff) }
    val messageU0 = lazy { Message(R.string.api_error_payment_unavailable) }
    val messageV = lazy { Message(R.string.api_error_business_card_tariffs) }
    val messageV0 = lazy { Message(R.string.api_error_limit_reached) }
    val messageW = lazy { Message(R.string.api_error_tariff) }
    val messageW0 = lazy { Message(R.string.api_error_char_code) }
    val messageX = lazy { Message(R.string.api_error_tariffs) }
    val messageX0 = lazy { Message(R.string.api_error_not_available) }
    /**
     * Nothing in this object ties an entry to an error code; choosing the entry rests wholly with
     * the caller.
     */
    val messageY = lazy { Message(R.string.api_error_server) }
    val messageY0 = lazy { Message(R.string.api_error_auction_driver_busy) }
    val messageZ = lazy { Message(R.string.api_error_date) }
    val messageZ0 = lazy { Message(R.string.api_error_auction_price) }
    val messageA0 = lazy { Message(R.string.api_error_payment_method_required) }
    val messageB0 = lazy { Message(R.string.api_error_pass_authorization) }
    val messageC0 = lazy { Message(R.string.api_error_not_cacheable) }
    val messageD0 = lazy { Message(R.string.api_error_not_enough_orders_alt) }
    val messageE0 = lazy { Message(R.string.api_error_not_enough_orders_update) }
    val messageF0 = lazy { Message(R.string.api_error_business_card_unavailable) }
    val messageG0 = lazy { Message(R.string.api_error_card_word) }
    val messageH0 = lazy { Message(R.string.api_error_card_hold) }
    val messageI0 = lazy { Message(R.string.api_error_payment_type) }
    val messageJ0 = lazy { Message(R.string.api_error_user_not_authorized) }
    val messageK0 = lazy { Message(R.string.api_error_code_expired) }
    val messageUpperA = lazy { Message(R.string.api_error_not_available_now) }
    val messageUpperA0 = lazy { Message(R.string.api_error_auction_expired) }
    val messageUpperB = lazy { Message(R.string.api_error_no_connection) }
    val messageUpperB0 = lazy { Message(R.string.api_error_auction_canceled) }
    val messageUpperC = lazy { Message(R.string.api_error_blacklist) }
    val messageUpperC0 = lazy { Message(R.string.api_error_auction_paid) }
    val messageUpperD = lazy { Message(R.string.api_error_offline) }
    val messageUpperD0 = lazy { Message(R.string.api_error_user_blocked) }
    val messageUpperE = lazy { Message(R.string.api_error_auth) }
    val messageUpperF = lazy { Message(R.string.api_error_limit) }
    val messageUpperG = lazy { Message(R.string.api_error_maintenance) }
    val messageUpperH = lazy { Message(R.string.api_error_timeout) }
    val messageUpperI = lazy { Message(R.string.api_error_wrong_time) }
    val messageUpperJ = lazy { Message(R.string.api_error_orders_update) }
    val messageUpperL = lazy { Message(R.string.api_error_orders_ts) }
    val messageUpperM = lazy { Message(R.string.api_error_orders_exchange) }
    val messageUpperN = lazy { Message(R.string.api_error_orders_accrual) }
    val messageUpperO = lazy { Message(R.string.api_error_business_card_declined_alt) }
    val messageUpperQ = lazy { Message(R.string.api_error_business_group_alt) }
    val messageUpperR = lazy { Message(R.string.api_error_order_edit) }
    val messageUpperS = lazy { Message(R.string.api_error_card_name) }
    val messageUpperT = lazy { Message(R.string.api_error_card_hold_alt) }
    val messageUpperU = lazy { Message(R.string.api_error_time_mismatch) }
    val messageUpperV = lazy { Message(R.string.api_error_calculation_expired) }
    val messageUpperW = lazy { Message(R.string.api_error_no_calculation) }
    val messageUpperX = lazy { Message(R.string.api_error_price_changed) }
    val messageUpperY = lazy { Message(R.string.api_error_no_price) }
    /**
     * This is the last lazy entry. There is no list or map of the entries to iterate, so adding a
     * text means adding both a property here and a resource.
     */
    val messageUpperZ = lazy { Message(R.string.api_error_not_enough_orders_map) }

    /**
     * Unlike the properties, each call builds a new Message. Since Message does not override
     * equals, two calls give objects that compare unequal, though their formatted text is the
     * same.
     */
    fun suffixA(): Message = Message(R.string.api_error_suffix_orders)
    /**
     * Also builds its Message afresh, so no instance is shared between calls.
     */
    fun suffixB(): Message = Message(R.string.api_error_suffix_support)
}
