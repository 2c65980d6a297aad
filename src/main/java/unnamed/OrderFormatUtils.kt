/*
 * Turns promo-code, option and input data into display text using string resources. buildSummary
 * gathers optional parts in a fixed order, skips each part whose data is missing, and joins them
 * with newlines or, in inline mode, with spaces in lowercase. Money amounts there go through
 * describeService, which takes the currency from cached city settings and returns an empty string
 * when it finds none. The other helpers stand alone, and the companion object lets each one be
 * called on the class name.
 */
package unnamed

import android.content.Context
import android.text.Editable
import com.google.android.material.textfield.TextInputEditText
import kotlin.math.abs
import ru.seltetia.cydera.R

/** Text helpers for promo codes, options, route letters and typed input. */
open class OrderFormatUtils {

/**
 * Builds a human-readable promo summary: price, period, addresses, payments, options, movers, tariffs.
 * Parts go on separate lines, or on one lowercase line when [inline] is set.
 */
fun buildSummary(
    promoCodeEntity: PromoCodeEntity,
    context: Context,
    cityId: Int,
    tariffsInteractor: TariffManager,
    optionsInteractor: OptionsInteractor,
    inline: Boolean
): String {
    // The order of the add calls below is the order of the lines in the result.
    val parts = mutableListOf<String>()

    val ps = promoCodeEntity.value
    var valueStr = when (ps) {
        is IntParcelable -> {
            // When no currency is found this returns an empty string, which leaves valueStr empty
            // and so drops the price line below.
            describeService(promoCodeEntity, context, ps.value)
        }

        is ParcelableInt -> "${ps.value}%"
        // The promo replies build no other value kind.
        else -> ""
    }

    // A percent or fixed discount is told as the order's cost; a refill of the balance as the other text.
    var priceStr = when (promoCodeEntity.type) {
        PromocodeType.DISCOUNT_PERCENT, PromocodeType.DISCOUNT_FIXED -> {
            if (inline) context.getString(R.string.promo_includes_order, valueStr)
            else context.getString(R.string.promo_order_cost_percent_or_absolute, valueStr)
        }

        PromocodeType.REFILL_ACCOUNT_BALANCE -> {
            if (inline) context.getString(R.string.promo_moving_inline, valueStr)
            else context.getString(R.string.promo_moving_cost, valueStr)
        }
    }
    // The price line is added, and wrapped with price-type wording, only when the formatted value
    // is non-empty.
    if (valueStr.isNotEmpty()) {
        // Exactly one wording wraps the price; price types not listed leave it as it is.
        when (promoCodeEntity.priceType) {
            PromoCodePriceType.WITHOUT_HELPER -> {
                priceStr = context.getString(R.string.promo_without_helper, priceStr)
            }

            PromoCodePriceType.WITHOUT_INCOME_TAX -> {
                priceStr = context.getString(R.string.promo_without_income_tax, priceStr)
            }

            PromoCodePriceType.ONE_TIME -> {
                priceStr = context.getString(R.string.promo_one_time, priceStr)
            }

            PromoCodePriceType.FOR_REGISTERED_USER -> {
                priceStr = context.getString(R.string.promo_for_registered_user, priceStr)
            }

            PromoCodePriceType.ON_FIRST_ORDER -> {
                priceStr = context.getString(R.string.promo_on_first_order, priceStr)
            }

            PromoCodePriceType.ORDER_PICKER -> {
                priceStr = context.getString(R.string.promo_order_picker_price_type, priceStr)
            }

            else -> {}
        }
        parts.add(priceStr)
    }

    if (promoCodeEntity.endDate != null) {
        parts.add(
            context.getString(
                if (inline) R.string.promo_valid_until_inline else R.string.promo_valid_until_period,
                DateFormatter.format(DateFormatter("dd.MM.yyyy"), promoCodeEntity.endDate!!)
            )
        )
    }
    // The active time window appears only when both of its ends are set.
    if (promoCodeEntity.activeStartTime != null && promoCodeEntity.activeEndTime != null) {
        parts.add(
            context.getString(
                if (inline) R.string.promo_date_from_to_inline else R.string.promo_date_from_to,
                promoCodeEntity.activeStartTime?.asString() ?: "",
                promoCodeEntity.activeEndTime?.asString() ?: ""
            )
        )
    }
    // The minimum amount uses the same currency lookup as the price, so without a currency the
    // line is still added but its amount is empty.
    if (promoCodeEntity.minOrderAmount > 0) {
        parts.add(
            context.getString(
                R.string.promo_min_order_amount,
                describeService(promoCodeEntity, context, promoCodeEntity.minOrderAmount.toInt())
            )
        )
    }
    if (promoCodeEntity.pickUpAddresses.isNotEmpty()) {
        parts.add(
            context.getString(
                if (inline) R.string.promo_addresses_inline else R.string.promo_addresses,
                promoCodeEntity.pickUpAddresses.joinToString(", ")
            )
        )
    }
    if (promoCodeEntity.destinationAddresses.isNotEmpty()) {
        parts.add(
            context.getString(
                if (inline) R.string.promo_destinations_inline else R.string.promo_destinations,
                promoCodeEntity.destinationAddresses.joinToString(", ")
            )
        )
    }
    if (promoCodeEntity.allowedPayments.isNotEmpty()) {
        // Collecting into a HashSet drops repeated names but leaves their order unspecified; the
        // cast fails for any element that is not a PaymentType.
        val names = promoCodeEntity.allowedPayments
            .mapTo(HashSet()) { PaymentTextFormatter.paymentTypeName(context, it as PaymentType) }
        if (names.isNotEmpty()) {
            parts.add(context.getString(R.string.promo_allowed_payments, names.joinToString(", ")))
        }
    }
    if (promoCodeEntity.optionIds.isNotEmpty()) {
        // Options the interactor can't find for this city are skipped, and so are empty names; the
        // names are added with no leading label.
        val optNames = promoCodeEntity.optionIds
            .mapNotNull { optionsInteractor.findOption(it.toInt(), cityId, true)?.name }
            .filterTo(HashSet()) { it.isNotEmpty() }
        if (optNames.isNotEmpty()) {
            parts.add(optNames.joinToString(", "))
        }
    }
    if (promoCodeEntity.minMoversCount > 0) {
        parts.add(context.getString(R.string.promo_min_movers, promoCodeEntity.minMoversCount.toString()))
    }
    if (promoCodeEntity.allowedTariffIds.isNotEmpty()) {
        // Inline summaries list at most five tariffs and count the rest
        var n = 0
        val tariffNames = HashSet<String>()
        // n counts every id visited, including ones with no name, so nameless tariffs still use up
        // the inline limit of five.
        for (tariffId in promoCodeEntity.allowedTariffIds) {
            val tariffName = tariffsInteractor.getTariffName(tariffId.toInt())
            if (!tariffName.isNullOrEmpty()) {
                tariffNames.add(tariffName)
            }
            n++
            if (inline && n >= 5) {
                break
            }
        }
        // If no visited tariff has a name, the tariff line is left out even when more ids remain.
        if (tariffNames.isNotEmpty()) {
            val str = context.getString(R.string.promo_allowed_tariffs, tariffNames.joinToString(", "))
            // Example: eight ids in inline mode stop the loop at n = 5, so the suffix reports 3
            // more; outside inline mode n equals the size and no suffix is added.
            if (inline && promoCodeEntity.allowedTariffIds.size > n) {
                parts.add(
                    str + " " + context.getString(
                        R.string.promo_tariffs_more,
                        promoCodeEntity.allowedTariffIds.size - n
                    )
                )
            } else {
                parts.add(str)
            }
        }
    }

    // Lowercasing covers the whole inline text, addresses and tariff names included.
    return if (inline) parts.joinToString(" ").lowercase()
    else parts.joinToString("\n")
}

/**
 * Formats [value] as a price in the currency found for the promo's first service,
 * or for its first city when it has one; empty when no currency is found.
 */
fun describeService(promoCodeEntity: PromoCodeEntity, context: Context, value: Int): String {
    var currency: Country? = null

    if (promoCodeEntity.allowedServices.isNotEmpty()) {
        val type = promoCodeEntity.allowedServices.first()
        // The first allowed service picks a region by category; that region's priority serves as
        // the currency id, or -1 when no region matches.
        val serviceTypeId =
            (SessionHolder.citySettings?.loadFromCache()?.regions?.filterIsInstance<CityRegion>()?.find { it.category == type })?.priority
                ?: -1
        currency =
            SessionHolder.citySettings?.loadFromCache()?.currencies?.find { it.id == serviceTypeId }
    }

    // This branch runs after the service branch and replaces its result whenever cities are
    // listed, even with null; a city with no entry looks up id 0.
    if (promoCodeEntity.allowedCityIds.isNotEmpty()) {
        val cId = promoCodeEntity.allowedCityIds.first().toInt()
        val serviceTypeId =
            CrossCitySettingsHolder.interactor?.getEntry(cId)?.currencyId ?: 0
        currency =
            SessionHolder.citySettings?.loadFromCache()?.currencies?.find { it.id == serviceTypeId }
    }

    if (currency == null) return ""
    return PriceFormatter(
        context, value.toDouble(), currency
    ).also { it.grouping = false }.format()
}

/** Amount label for an option price: a percent, a formatted price or "free". */
fun describeAmount(option: CarOption, context: Context): String {
    // The when is exhaustive over ValueType, so a new value type must get a branch here.
    return when (option.price.type) {
        ValueType.AMOUNT -> PriceFormatter(context, option.price.value).format()

        // abs drops the sign, so multipliers of -10 and 10 give the same text.
        ValueType.MULTIPLIER -> context.getString(
            R.string.option_amount_percent,
            abs(option.price.value)
        )

        ValueType.FREE -> context.getString(R.string.free)
    }
}

/** Letter at [i] of the alphabet resource; past its end the letter repeats with the round number appended. */
fun letterAt(context: Context, i: Int): String {
    // The alphabet resource must be non-empty and i non-negative; otherwise the modulo or the
    // array index throws.
    val letters = context.getString(R.string.alphabet).toCharArray()
    return if (i > letters.size - 1) {
        // Example with 26 letters: i = 27 gives remainder 1 and round 1, so the second letter
        // followed by 1; i = 26 gives the first letter followed by 1.
        val ostatok = i % letters.size
        val num = i / letters.size
        "" + letters[ostatok] + num
    } else {
        letters[i].toString()
    }
}

/**
 * Keeps only characters that Character.isDigit accepts, which includes digits of non-Latin
 * scripts; input without digits yields an empty string.
 */
fun extractDigits(text: String): String {
    val output = StringBuilder()
    for (c in text.toCharArray()) {
        if (Character.isDigit(c)) {
            output.append(c)
        }
    }
    return output.toString()
}

/** Cuts the input to 16 characters and lowercases it, rewriting the field only when something changed. */
fun limitAndLowercase(text: Editable?, editText: TextInputEditText) {
    if (text != null) {
        val temp = text.toString()
        var changed = false
        var result = temp
        // Example: a 20-character entry keeps its first 16 characters.
        if (temp.length > 16) {
            result = temp.substring(0, 16)
            changed = true
        }
        val lowerResult = result.lowercase()
        if (result != lowerResult) {
            result = result.lowercase()
            changed = true
        }
        // Rewriting only on change means that, if this runs from a watcher on the same field, the
        // pass triggered by setText finds nothing to change and stops.
        if (changed) {
            editText.setText(result)
            // setText resets the cursor, so it is moved to the end of the new text.
            editText.setSelection(editText.text?.length ?: 0)
        }
    }
}

    /**
     * The companion object is itself an instance of this open class, so every helper can be called
     * as OrderFormatUtils.name(...).
     */
    companion object : OrderFormatUtils()
}
