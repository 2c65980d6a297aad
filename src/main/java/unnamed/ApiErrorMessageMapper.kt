/*
 * Turns an ApiError into the text shown to the user. A non-empty message from the error itself
 * always wins. Otherwise a `when` on the error's runtime type picks a CurrencyDefaults template,
 * sometimes narrowed by the error code, its entity type or an enum ordinal. The template is then
 * formatted with the context and, for some types, a price, tariff names, a date or a letter code.
 * messageFor, getErrorMessage and actionMessage all end in describeError, and defaultMessage goes
 * to getDefaultMessage. getResultMessage maps an AuctionStatus the same way, and nothing is stored
 * between calls.
 */
package unnamed

import android.content.Context

/**
 * The context resolves every template, priceFormat renders amounts, and tariffsInteractor turns
 * ids into tariff names; the class only reads them.
 */
class ApiErrorMessageMapper(
    val context: Context,
    val priceFormat: AmountFormatter,
    val tariffsInteractor: TariffManager
) {
    /**
     * The message check runs before the type dispatch, so a server-supplied text overrides every
     * mapping below, including the fallbacks that throw.
     */
    fun describeError(apiError: ApiError): String {
        val message = apiError.message
        // The code is read once up front because the coded, event, group and id-list branches all
        // consult either its entity type or its equality with BUSINESS_CARDS_GROUP.
        val errorCode = apiError.errorCode

        // Null and "" both fall through to the mapping; only a non-empty text is returned as is.
        if (message != null && message.isNotEmpty()) {
            return message
        }

        return when (apiError) {
            is CodedMessageKey -> when (errorCode.entityType) {
                // Both templates take the same price string; only the entity type decides between
                // messageC and messageD.
                EntityType.BUSINESS_CARD -> CurrencyDefaults.messageC.value.format(context, priceFormat.formatPrice(apiError.code))
                else -> CurrencyDefaults.messageD.value.format(context, priceFormat.formatPrice(apiError.code))
            }

            is CodedEvent -> when (errorCode.entityType) {
                // The business-card template takes no argument, while every other entity type
                // passes the raw code without price formatting.
                EntityType.BUSINESS_CARD -> CurrencyDefaults.messageE.value.format(context)
                else -> CurrencyDefaults.messageF.value.format(context, apiError.code)
            }

            is NetworkApiError -> {
                getDefaultMessage()
            }

            is CodeApiError -> {
                val code = apiError.code
                // A null amount falls back to messageH, the same text used by the payment-type
                // fallback and ordinal 59 below.
                if (code != null) {
                    CurrencyDefaults.messageG.value.format(context, priceFormat.formatPrice(code))
                } else {
                    CurrencyDefaults.messageH.value.format(context)
                }
            }

            // Branches follow the declaration order of the payment type enum
            is PaymentTypeState -> when (apiError.paymentType.ordinal) {
                // Only ordinals 7 and 18 have their own text, so reordering the enum silently
                // moves which payment types reach them.
                7 -> CurrencyDefaults.messageI.value.format(context)
                18 -> CurrencyDefaults.messageJ.value.format(context)
                else -> CurrencyDefaults.messageH.value.format(context)
            }

            // Branches follow the declaration order of the action enum
            is ActionApiError -> {
                // Ordinals 0 and 8 share messageK, and any ordinal above 8 throws, so a new
                // constant in the action enum needs a branch here.
                when (apiError.action.ordinal) {
                    0 -> CurrencyDefaults.messageK.value.format(context)
                    1 -> CurrencyDefaults.messageL.value.format(context)
                    2 -> CurrencyDefaults.messageM.value.format(context)
                    3 -> CurrencyDefaults.messageN.value.format(context)
                    4 -> CurrencyDefaults.messageO.value.format(context)
                    5 -> CurrencyDefaults.messageP.value.format(context)
                    6 -> CurrencyDefaults.messageQ.value.format(context)
                    7 -> CurrencyDefaults.messageR.value.format(context)
                    8 -> CurrencyDefaults.messageK.value.format(context)
                    else -> throw NoWhenBranchMatchedException()
                }
            }

            is GroupApiError -> {
                // Only the exact BUSINESS_CARDS_GROUP code picks messageS; any other code,
                // whatever its entity type, gets messageT.
                if (errorCode == ErrorCode.BUSINESS_CARDS_GROUP) {
                    CurrencyDefaults.messageS.value.format(context)
                } else {
                    CurrencyDefaults.messageT.value.format(context)
                }
            }

            is IdListApiError -> {
                // Ids whose tariff has no name are dropped, so the list can be shorter than ids;
                // for ids [1, 2, 3] with 2 unknown, the names of 1 and 3 remain.
                val tariffs = apiError.ids.mapNotNull { tariffsInteractor.getTariffName(it.toInt()) }

                if (errorCode == ErrorCode.BUSINESS_CARDS_GROUP) {
                    // Exactly one name uses the single-name template; zero names reach the list
                    // template with an empty string, and two or more are joined as "A, B".
                    if (tariffs.size == 1) {
                        CurrencyDefaults.messageU.value.format(context, tariffs.first())
                    } else {
                        CurrencyDefaults.messageV.value.format(context, tariffs.joinToString(", "))
                    }
                } else {
                    if (tariffs.size == 1) {
                        CurrencyDefaults.messageW.value.format(context, tariffs.first())
                    } else {
                        CurrencyDefaults.messageX.value.format(context, tariffs.joinToString(", "))
                    }
                }
            }

            is ServerApiError -> {
                CurrencyDefaults.messageY.value.format(context)
            }

            is DateApiError -> {
                val date = apiError.date

                if (date != null) {
                    // The date is rendered with the pattern "dd MMM yyyy, HH:mm" before being
                    // inserted into the template.
                    val msg = CurrencyDefaults.messageZ.value.format(context, DateFormatter.formatCalendar(DateFormatter("dd MMM yyyy, HH:mm"), date, null))

                    // A null result from formatting gives the same messageUpperA text as a missing
                    // date.
                    msg ?: CurrencyDefaults.messageUpperA.value.format(context)
                } else CurrencyDefaults.messageUpperA.value.format(context)
            }

            is NetworkErrorResult -> {
                CurrencyDefaults.messageUpperB.value.format(context)
            }

            is CharCodeApiError -> {
                val value = CurrencyDefaults.messageW0.value
                val code = apiError.code
                // The code is shown as a letter of the resource alphabet, followed by the wrap count when above zero
                val letters = context.getString(2131886369).toCharArray()
                // With an alphabet of 10 letters, code 23 gives index 3 and round 2, so the fourth
                // letter followed by "2". Code 7 gives index 7 and round 0, so the eighth letter
                // alone.
                val index = code % letters.size
                val round = code / letters.size
                value.format(context, letters[index].toString() + (if (round > 0) round.toString() else ""))
            }

            // Branches follow the declaration order of the error code enum
            is NamedAppError -> {
                // Several ordinals share a text (1 and 25, 27 and 28, 39 and 40), many fall back
                // to getDefaultMessage, and any ordinal above 82 throws.
                when (errorCode.ordinal) {
                    0 -> getDefaultMessage()
                    1, 25 -> CurrencyDefaults.messageUpperB.value.format(context)
                    2 -> CurrencyDefaults.messageI0.value.format(context)
                    3 -> getDefaultMessage()
                    4 -> CurrencyDefaults.messageY.value.format(context)
                    5 -> CurrencyDefaults.messageJ0.value.format(context)
                    6 -> CurrencyDefaults.messageK0.value.format(context)
                    7 -> getDefaultMessage()
                    8 -> CurrencyDefaults.messageUpperD0.value.format(context)
                    9 -> CurrencyDefaults.messageUpperC.value.format(context)
                    10 -> CurrencyDefaults.messageUpperD.value.format(context)
                    11 -> CurrencyDefaults.messageUpperE.value.format(context)
                    12 -> CurrencyDefaults.messageUpperG.value.format(context)
                    13 -> CurrencyDefaults.messageUpperF.value.format(context)
                    14 -> CurrencyDefaults.messageUpperH.value.format(context)
                    15 -> CurrencyDefaults.messageUpperI.value.format(context)
                    16 -> CurrencyDefaults.messageUpperU.value.format(context)
                    17 -> CurrencyDefaults.messageUpperA.value.format(context)
                    18 -> CurrencyDefaults.messageY.value.format(context)
                    19 -> CurrencyDefaults.messageUpperX.value.format(context)
                    20 -> CurrencyDefaults.messageUpperY.value.format(context)
                    21 -> CurrencyDefaults.messageUpperV.value.format(context)
                    22 -> CurrencyDefaults.messageUpperW.value.format(context)
                    23 -> getDefaultMessage()
                    24 -> CurrencyDefaults.messageU0.value.format(context)
                    26 -> CurrencyDefaults.messageL0.value.format(context)
                    27, 28 -> CurrencyDefaults.messageM0.value.format(context)
                    29 -> CurrencyDefaults.messageN0.value.format(context)
                    30 -> CurrencyDefaults.messageO0.value.format(context)
                    31 -> CurrencyDefaults.messageP0.value.format(context)
                    32 -> CurrencyDefaults.messageQ0.value.format(context)
                    33 -> CurrencyDefaults.messageR0.value.format(context)
                    34 -> CurrencyDefaults.messageS0.value.format(context)
                    35, 36, 37 -> getDefaultMessage()
                    38 -> CurrencyDefaults.messageT0.value.format(context)
                    39, 40 -> CurrencyDefaults.messageUpperZ.value.format(context)
                    41 -> CurrencyDefaults.messageA0.value.format(context)
                    42 -> CurrencyDefaults.messageB0.value.format(context)
                    43 -> CurrencyDefaults.messageC0.value.format(context)
                    44 -> CurrencyDefaults.messageD0.value.format(context)
                    45 -> CurrencyDefaults.messageE0.value.format(context)
                    // Ordinals 46 to 51 append suffixA after a blank line and 52 to 58 append
                    // suffixB; the suffixes come from function calls, not from a `value` property.
                    46 -> "${CurrencyDefaults.messageUpperJ.value.format(context)}\n\n${CurrencyDefaults.suffixA().format(context)}"
                    47 -> "${CurrencyDefaults.messageUpperL.value.format(context)}\n\n${CurrencyDefaults.suffixA().format(context)}"
                    48 -> "${CurrencyDefaults.messageUpperM.value.format(context)}\n\n${CurrencyDefaults.suffixA().format(context)}"
                    49, 50, 51 -> "${CurrencyDefaults.messageUpperN.value.format(context)}\n\n${CurrencyDefaults.suffixA().format(context)}"
                    52 -> "${CurrencyDefaults.messageUpperO.value.format(context)}\n\n${CurrencyDefaults.suffixB().format(context)}"
                    53 -> "${CurrencyDefaults.messageUpperL.value.format(context)}\n\n${CurrencyDefaults.suffixB().format(context)}"
                    54 -> "${CurrencyDefaults.messageUpperQ.value.format(context)}\n\n${CurrencyDefaults.suffixB().format(context)}"
                    55, 56 -> "${CurrencyDefaults.messageUpperR.value.format(context)}\n\n${CurrencyDefaults.suffixB().format(context)}"
                    57 -> "${CurrencyDefaults.messageUpperS.value.format(context)}\n\n${CurrencyDefaults.suffixB().format(context)}"
                    58 -> "${CurrencyDefaults.messageUpperT.value.format(context)}\n\n${CurrencyDefaults.suffixB().format(context)}"
                    59 -> CurrencyDefaults.messageH.value.format(context)
                    60 -> CurrencyDefaults.messageF0.value.format(context)
                    61, 62 -> getDefaultMessage()
                    63 -> CurrencyDefaults.messageG0.value.format(context)
                    64 -> CurrencyDefaults.messageK.value.format(context)
                    65 -> CurrencyDefaults.messageH0.value.format(context)
                    66 -> getDefaultMessage()
                    // This branch returns a fixed literal instead of a template, so its text does
                    // not go through the context.
                    67 -> "feature not available for test account"
                    68 -> CurrencyDefaults.messageX0.value.format(context)
                    69 -> getDefaultMessage()
                    70 -> CurrencyDefaults.messageV0.value.format(context)
                    71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82 -> getDefaultMessage()
                    else -> throw NoWhenBranchMatchedException()
                }
            }

            is OfflineApiError -> {
                getDefaultMessage()
            }

            is MaintenanceApiError -> {
                getDefaultMessage()
            }

            is AuthApiError -> {
                getDefaultMessage()
            }

            is LimitApiError -> {
                getDefaultMessage()
            }

            is UnknownApiError -> {
                getDefaultMessage()
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /** The text for an error, as the order details' passport load asks for it. */
    fun messageFor(apiError: ApiError): String = getErrorMessage(apiError)

    /** The generic error text, as the order details' passport load asks for it. */
    fun defaultMessage(): String = getDefaultMessage()

    /** The text of a promo code error, as the order edit's confirmation shows it. */
    fun actionMessage(apiError: ActionApiError): String = describeError(apiError)

    /**
     * This is the shared fallback text for the network, offline, maintenance, auth, limit and
     * unknown errors, for many error-code ordinals and for several auction statuses.
     */
    fun getDefaultMessage(): String {
        return CurrencyDefaults.messageB.value.format(context)
    }

    /**
     * Kept as a separate entry point for messageFor; it adds nothing to describeError.
     */
    fun getErrorMessage(apiError: ApiError): String {
        return describeError(apiError)
    }

    // Branches follow the declaration order of the status enum
    fun getResultMessage(result: AuctionStatus): String {
        // Ordinals 0, 1, 2, 4 and 8 get the generic text, 3, 5, 6, 7 and 9 get their own, and
        // anything above 9 throws.
        return when (result.ordinal) {
            0, 1, 2 -> getDefaultMessage()

            3 -> CurrencyDefaults.messageY0.value.format(context)

            4 -> getDefaultMessage()

            5 -> CurrencyDefaults.messageZ0.value.format(context)

            6 -> CurrencyDefaults.messageUpperA0.value.format(context)

            7 -> CurrencyDefaults.messageUpperB0.value.format(context)

            8 -> getDefaultMessage()

            9 -> CurrencyDefaults.messageUpperC0.value.format(context)

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
