/*
 * Turns server replies into OperationResult pairs of a ResultStatus and an ApiError. The instance
 * methods and the many companion overloads all end in the companion's fromResponse, parseResult or
 * parseStatus, and the overloads drop their parser and mask arguments. parseResult does the work:
 * it reads the status from "status" or "sts" and the account state from "user_status". It then
 * checks promo errors, the "error" array matched against ErrorCode, a blocked account and
 * "custom_msg" in that order, and returns the first that applies. Nothing is stored between calls.
 */
package unnamed

import java.util.concurrent.TimeoutException
import org.json.JSONObject

/** Parser for ApiResponse -> OperationResult. */
open class ResponseParser {

    /** Converts an [BaseResponse] into an [OperationResult]. */
    fun parseResponse(response: BaseResponse): OperationResult {
        // Only a SuccessResponse is read; a body that is not a JSONObject makes the cast throw.
        return if (response is SuccessResponse) {
            val json = response.body as JSONObject
            OperationResult(parseStatus(json), parseError(json))
        } else {
            // Any other response, DownloadFailure included, yields ERROR with a NetworkErrorResult
            // of null, whereas fromResponse passes a DownloadFailure's own error on.
            OperationResult(ResultStatus.ERROR, NetworkErrorResult(null))
        }
    }

    /**
     * Unlike parseResponse, this passes entityType on, so ErrorCode matching can prefer codes of
     * that type.
     */
    fun parseResponseAndResult(response: BaseResponse, entityType: EntityType?): OperationResult =
        Companion.parseResponseAndResult(response, entityType)

    /** The reply of a set or remove call, which carries nothing but its status. */
    fun obtainBaseResponse(response: BaseResponse): OperationResult = parseResponse(response)

    /** The error of [response]; see the companion's fromResponse. */
    fun fromResponse(response: BaseResponse): ApiError? = Companion.fromResponse(response)

    // The companion's parsers in the form the mappers call them on their receiver.
    fun parseStatus(json: JSONObject): ResultStatus = Companion.parseStatus(json)

    /**
     * Reads the error with no entity type and without the alternative codes.
     */
    fun parseError(json: JSONObject): ApiError? = Companion.parseResult(json, null, false)

    fun errorFromResponse(response: BaseResponse): ApiError? = Companion.fromResponse(response)

    /**
     * The companion holds all the parsing; none of it keeps state, so the calls may come in any
     * order.
     */
    companion object {
        // The static forms the mappers call with the parser first; the parser adds nothing.
        fun errorFromJson(parser: Any?, json: JSONObject, entityType: EntityType?, alternative: Boolean, mask: Int): ApiError? =
            parseResult(json, entityType, alternative)

        // Like every five-argument form here, mask is ignored; only json, entityType and
        // alternative reach parseResult.
        fun parseMessage(parser: Any?, json: JSONObject, entityType: EntityType?, alternative: Boolean, mask: Int): ApiError? =
            parseResult(json, entityType, alternative)

        fun parseResultFields(parser: Any?, json: JSONObject, entityType: EntityType?, alternative: Boolean, mask: Int): ApiError? =
            parseResult(json, entityType, alternative)

        fun parseError(parser: Any?, json: JSONObject): ApiError? = parseResult(json, null, false)

        fun parseError(parser: Any?, json: JSONObject, entityType: EntityType?, alternative: Boolean, mask: Int): ApiError? =
            parseResult(json, entityType, alternative)

        fun fromJson(parser: Any?, json: JSONObject): ApiError? = parseResult(json, null, false)

        fun parseError(parser: Any?, response: BaseResponse): ApiError? = fromResponse(response)

        fun parseResponseError(parser: Any?, response: BaseResponse): ApiError? = fromResponse(response)

        fun errorFromResponse(parser: Any?, response: BaseResponse): ApiError? = fromResponse(response)

        fun errorMessage(parser: Any?, response: BaseResponse): ApiError? = fromResponse(response)

        fun fromResponse(parser: Any?, response: BaseResponse): ApiError? = fromResponse(response)

        // There are three outcomes. A DownloadFailure gives a NetworkErrorResult with its error, a
        // SuccessResponse gives whatever parseResult finds (null when the body reports nothing),
        // and any other response gives null.
        fun fromResponse(response: BaseResponse): ApiError? {
            if (response is DownloadFailure) {
                return NetworkErrorResult(response.error)
            }
            if (response is SuccessResponse) {
                return parseResult(response.body as JSONObject, null, false)
            }
            return null
        }

        fun parseResponseAndResult(response: BaseResponse, entityType: EntityType?): OperationResult {
            if (response is SuccessResponse) {
                // Status and error are read separately from the same body, so an OK status can
                // still carry an error: status 1 with custom_msg "x" gives OK plus
                // NamedAppError(UNKNOWN, "x").
                return OperationResult(parseStatus(response.body as JSONObject), parseResult(response.body as JSONObject, entityType, false))
            }
            return OperationResult(ResultStatus.ERROR, NetworkErrorResult(null))
        }

        fun parseError(json: JSONObject, entityType: EntityType? = null, alternative: Boolean = false): ApiError? {
            return parseResult(json, entityType, alternative)
        }

        // Checks run in a fixed order and the first that holds returns: promo error, then the
        // error array (only when the status is not OK), then a blocked account, then a non-empty
        // custom_msg; otherwise the result is null.
        fun parseResult(json: JSONObject, entityType: EntityType? = null, alternative: Boolean = false): ApiError? {
            // optString gives an empty string for a missing key, so an absent custom_msg reads as
            // empty.
            val customMessage = json.optString("custom_msg")
            // Int.MIN_VALUE marks a missing key: "status" is tried first, then "sts". With neither
            // present the code counts as 1, which is OK; any other value, such as 0 or 2, is
            // ERROR.
            var rawStatus = json.optInt("status", Int.MIN_VALUE)
            if (rawStatus == Int.MIN_VALUE) {
                rawStatus = json.optInt("sts", Int.MIN_VALUE)
            }
            val statusCode = if (rawStatus == Int.MIN_VALUE) 1 else rawStatus
            val st = if (statusCode == 1) ResultStatus.OK else ResultStatus.ERROR
            // An unknown user_status code falls back to NORMAL, just as a missing one does.
            val userStatusCode = json.optInt("user_status", -1)
            val userStatus = if (userStatusCode != -1) {
                AccountStatus.values().firstOrNull { it.code == userStatusCode } ?: AccountStatus.NORMAL
            } else AccountStatus.NORMAL
            // Three account states count as blocked; the flag is used for a USER_BLOCKED match and
            // for the final fallback.
            val blocked = userStatus == AccountStatus.BLOCKED || userStatus == AccountStatus.ORDERS_BLOCKED || userStatus == AccountStatus.ORDERS_FROM_APP_BLOCKED
            // Promo errors come before the status check, so promo text yields an ActionApiError
            // even when the status is OK. Code 33 gives MIN_SUM, while code 0 with text gives
            // DEFAULT; a code of 0 or less with empty text skips this block.
            if (json.has("promo_error") || json.has("promo_error_code")) {
                val promoErrorCode = json.optInt("promo_error_code", -1)
                val promoText = json.optString("promo_error")
                if (promoErrorCode > 0 || promoText.isNotEmpty()) {
                    val promoError = when (promoErrorCode) {
                        11, 20, 1, 2, 25 -> PromoErrorType.CAN_NOT_USE
                        33 -> PromoErrorType.MIN_SUM
                        35 -> PromoErrorType.MIN_PORTERS_EXCEEDED
                        3, 4, 5, 6 -> PromoErrorType.DATE_TIME_INCORRECT
                        7 -> PromoErrorType.A_IN_INCORRECT
                        8 -> PromoErrorType.A_OUT_INCORRECT
                        23 -> PromoErrorType.TYPE_AUTO_INCORRECT
                        24 -> PromoErrorType.PAYMENT_INCORRECT
                        else -> PromoErrorType.DEFAULT
                    }
                    // The promo text wins over custom_msg, which is used only when promo_error is
                    // empty.
                    return ActionApiError(promoError, if (promoText.isNotEmpty()) promoText else customMessage)
                }
            }
            var balanceLimit: Any? = null
            // With an OK status the error array is ignored entirely.
            if (st != ResultStatus.OK && json.has("error")) {
                val arr = json.optJSONArray("error")
                // A missing or empty array skips to the blocked and custom_msg checks below.
                if (arr != null && arr.length() > 0) {
                    var pair: Pair<ErrorCode, String>? = null
                    // Entries are tried in order, and the loop stops at the first one that maps to
                    // a code; an empty entry clears the match and moves on.
                    for (index in JsonArrays.indexIterator(arr, 0)) {
                        val str = arr.getString(index)
                        if (str.isEmpty()) {
                            pair = null
                            continue
                        }
                        // Matching order is a PAYMENT_TYPE_DISABLED prefix or any "type_money_"
                        // entry containing "disabled", then the WRONG_TIME prefix, then the
                        // NOT_ENOUGHT_DRIVER_BALANCE_MIN prefix, then a search of all codes.
                        var error: ErrorCode? = ErrorCode.PAYMENT_TYPE_DISABLED
                        if (str.startsWith(error!!.code) || (str.startsWith("type_money_") && str.contains("disabled"))) {
                            val exact = ErrorCode.PAYMENT_TYPE_DISABLED_ALT
                            // The ALT code is chosen only when alternative is set and the entry
                            // equals it exactly; otherwise PAYMENT_TYPE_DISABLED stays.
                            if (str == exact.code && alternative) error = exact
                        } else {
                            error = ErrorCode.WRONG_TIME
                            if (!str.startsWith(error.code)) {
                                error = ErrorCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN
                                if (!str.startsWith(error.code)) {
                                    // The search keeps codes whose non-empty text contains the
                                    // entry, not the reverse, so a short entry can hit many codes.
                                    // A hit of the given entityType beats the others, and within
                                    // each group the last in enum order wins. When entityType is
                                    // null, found stays null.
                                    var found: ErrorCode? = null
                                    var best: ErrorCode? = null
                                    for (item in ErrorCode.values()) {
                                        if (item.code.isNotEmpty() && item.code.contains(str)) {
                                            if (entityType == null || item.entityType != entityType) {
                                                best = item
                                            } else {
                                                found = item
                                            }
                                        }
                                    }
                                    error = found ?: best
                                }
                            }
                        }
                        // After any path has chosen a code, alternative swaps the six
                        // NOT_ENOUGH_ORDERS codes for their ALT twins.
                        if (alternative) {
                            when (error) {
                                ErrorCode.NOT_ENOUGH_ORDERS -> error = ErrorCode.NOT_ENOUGH_ORDERS_ALT
                                ErrorCode.NOT_ENOUGH_ORDERS_UPDATE -> error = ErrorCode.NOT_ENOUGH_ORDERS_UPDATE_ALT
                                ErrorCode.NOT_ENOUGH_ORDERS_TS -> error = ErrorCode.NOT_ENOUGH_ORDERS_TS_ALT
                                ErrorCode.NOT_ENOUGH_ORDERS_EXCHANGE -> error = ErrorCode.NOT_ENOUGH_ORDERS_EXCHANGE_ALT
                                ErrorCode.NOT_ENOUGH_ORDERS_ACCRUAL -> error = ErrorCode.NOT_ENOUGH_ORDERS_ACCRUAL_ALT
                                ErrorCode.NOT_ENOUGH_ORDERS_MAP -> error = ErrorCode.NOT_ENOUGH_ORDERS_MAP_ALT
                                else -> {}
                            }
                        }
                        // A null code leaves pair null, so the next entry is tried; when no entry
                        // maps, the result is NamedAppError(UNKNOWN).
                        pair = error?.let { Pair(it, str) }
                        if (pair != null) break
                    }
                    val match = pair
                    if (match != null) {
                        when (match.first) {
                            // These four become typed errors only when limit_error_data is
                            // present; otherwise they fall through to a NamedAppError carrying the
                            // code.
                            ErrorCode.OFFLINE_ERROR, ErrorCode.AUTH_ERROR, ErrorCode.MAINTENANCE_ERROR, ErrorCode.LIMIT_ERROR -> {
                                val limitErrorData = json.optInt("limit_error_data", Int.MIN_VALUE)
                                val num: Int? = if (limitErrorData != Int.MIN_VALUE) limitErrorData else null
                                if (num != null) {
                                    when (match.first) {
                                        ErrorCode.OFFLINE_ERROR -> return OfflineApiError(num)
                                        ErrorCode.AUTH_ERROR -> return AuthApiError(num)
                                        ErrorCode.MAINTENANCE_ERROR -> return MaintenanceApiError(num)
                                        ErrorCode.LIMIT_ERROR -> return LimitApiError(num)
                                        else -> {}
                                    }
                                }
                            }
                            // The entry must equal "type_money_" plus a PaymentType code plus
                            // "_is_disabled"; a prefix-only hit finds no type and falls to the
                            // generic error.
                            ErrorCode.PAYMENT_TYPE_DISABLED -> {
                                val paymentType = PaymentType.values().firstOrNull { type ->
                                    match.second == "type_money_" + type.code + "_is_disabled"
                                }
                                if (paymentType != null) return ServerApiError(paymentType)
                            }
                            ErrorCode.WRONG_TIME -> {
                                val stime = json.optString("server_time")
                                // server_time is parsed only when non-empty. utc is multiplied by
                                // 1000, so 1700 becomes 1700000, and a utc of -1 counts as
                                // missing. Either value may be null, and the DateApiError is
                                // returned regardless.
                                val calServer = if (stime.isNotEmpty()) DateFormats.serverFormat.parseCalendar(stime, null) else null
                                var jsonUtc = json.optLong("utc", -1L)
                                if (jsonUtc != -1L) jsonUtc *= 1000L
                                val utc = if (jsonUtc != -1L) jsonUtc else null
                                return DateApiError(calServer, utc, match.first, customMessage)
                            }
                            ErrorCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN -> {
                                val minVal = ErrorCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN
                                // The text after the code and one more character is parsed as an
                                // Int: the code, a separator, then 150 gives 150, while
                                // non-numeric text or nothing after the code gives null.
                                balanceLimit = if (match.second.length > minVal.code.length + 1) {
                                    match.second.substring(minVal.code.length + 1).toIntOrNull()
                                } else null
                            }
                            // The timeout comes back as a NetworkErrorResult wrapping a
                            // TimeoutException, so callers see a network failure.
                            ErrorCode.CURL_TIMEOUT -> return NetworkErrorResult(TimeoutException("Server say: Curl time out"))
                            ErrorCode.USER_BLOCKED -> {
                                // USER_BLOCKED turns into USER_IN_BLACK_LIST only when user_status
                                // shows a blocked account; otherwise the generic error keeps
                                // USER_BLOCKED.
                                if (blocked) return NamedAppError(ErrorCode.USER_IN_BLACK_LIST, customMessage)
                            }
                            else -> {}
                        }
                    }
                    return NamedAppError(match?.first ?: ErrorCode.UNKNOWN, customMessage)
                }
            }
            // Reached when the status is OK, there is no "error" key, or the array is empty.
            if (blocked) {
                return NamedAppError(ErrorCode.USER_IN_BLACK_LIST, customMessage)
            }
            return if (customMessage.isNotEmpty()) NamedAppError(ErrorCode.UNKNOWN, customMessage) else null
        }

        // Uses the same status rule as parseResult and reads no errors, so a body without "status"
        // or "sts" is OK.
        fun parseStatus(json: JSONObject): ResultStatus {
            var rawStatus = json.optInt("status", Int.MIN_VALUE)
            if (rawStatus == Int.MIN_VALUE) {
                rawStatus = json.optInt("sts", Int.MIN_VALUE)
            }
            val statusCode = if (rawStatus == Int.MIN_VALUE) 1 else rawStatus
            return if (statusCode == 1) ResultStatus.OK else ResultStatus.ERROR
        }
    }
}
