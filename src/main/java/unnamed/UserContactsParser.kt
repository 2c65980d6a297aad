package unnamed

import org.json.JSONObject

/** The status of a get_user_contacts reply: [statusKey] is "true" when the server's status is 1 (or absent). */
class AuthReplyStatus(val statusKey: String)

/** A get_user_contacts reply as AuthSession reads it: the status and the client's data. */
class AuthReply(val status: AuthReplyStatus, val values: AuthData)

/** Parses the text of a get_user_contacts reply for AuthSession. */
object UserContactsParser {

    /** A text that is not a JSON object gives a "false" status and empty values. */
    fun parse(text: String): AuthReply {
        val json = try {
            JSONObject(text)
        } catch (e: Exception) {
            return AuthReply(AuthReplyStatus("false"), AuthData(null, null, null, null))
        }
        // "status", else "sts"; a reply without either counts as OK.
        val status = if (json.has("status")) json.optInt("status") else json.optInt("sts", 1)
        val notifyType = json.optLong("user_notify_type", -1L)
        val values = AuthData(
            email = json.optString("user_email"),
            name = json.optString("user_name"),
            userId = if (json.has("user_id")) json.optLong("user_id").toString() else null,
            errorMessage = json.optString("custom_msg").ifEmpty { null },
            sendTripReportsEmail = json.optInt("report_email_trip", 0) == 1,
            sendPromotionsEmail = json.optInt("report_email_sp", 0) == 1,
            isPromoAgreementAccepted = json.optInt("cb_ads", 0) == 1,
            options = if (notifyType < 0) null else NotifyTypes(
                NumberUtils.hasFlag(0, notifyType),
                NumberUtils.hasFlag(1, notifyType),
                NumberUtils.hasFlag(4, notifyType)
            )
        )
        return AuthReply(AuthReplyStatus(if (status == 1) "true" else "false"), values)
    }
}

/** A failure known only by its text (AuthSession's sign-in): an UNKNOWN error that shows that text. */
fun AuthDataResult(status: ResultStatus, message: String, payload: AuthData?): AuthDataResult =
    AuthDataResult(status, ApiError(ErrorCode.UNKNOWN, message), payload)
