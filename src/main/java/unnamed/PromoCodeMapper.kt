package unnamed

/**
 * The promo code replies' mapper (set_promo_code_2, get_promo_code_2): the receiver of
 * CallbackDispatcher2's kinds 10 and 11, which read the validity dates and times with these
 * parsers.
 */
class PromoCodeMapper : ResponseParser() {
    val dateParser: DateFormatter = DateFormats.dateFormat

    val timeParser: DateFormatter = DateFormats.timeFormat
}
