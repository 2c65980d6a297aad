/*
 * Sends phone-based authentication queries (request a code, request one with a captcha, request a
 * robot code, check a code, change the code, read auth settings) through networkClient. Every
 * method starts from the base parameter map from buildRequestParams, tags it with a type_query,
 * wraps a GENERAL request and executes it synchronously. Most add the device hash from delegate as
 * "upm". Mapping of the response goes to HttpClientUtils.runWith with a mapper object, except in
 * getAuthSettings, which parses the JSON body itself. The methods share no mutable state; only
 * responseParser is reused across calls.
 */
package unnamed

import android.net.Uri
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Repository for authentication requests.
 */
class AuthRepository(
    val networkClient: NetworkClient,
    requestsSpecificParams: DeviceInfoProvider
) : BaseDataWrapper(requestsSpecificParams) {
    /**
     * One parser instance is handed to every ResponseMapper4 and used for message and error
     * parsing in getAuthSettings.
     */
    val responseParser = AuthResponseParser()

    companion object {
        // One hour in milliseconds, 3,600,000.
        val HOUR_MILLIS = TimeUnit.HOURS.toMillis(1)
    }

    suspend fun checkUserCode(
        phone: String,
        code: String,
        cbAds: Boolean,
        cbPpd: Boolean
    ): AuthResult {
        val params = buildRequestParams(null)
        // delegate must implement RequestsParams, otherwise this cast throws ClassCastException
        // before any request is built further or sent.
        val provider = delegate as RequestsParams
        QueryParams.putString(params, "type_query", "check_user_code")
        QueryParams.putString(params, "user_phone", phone)
        QueryParams.putString(params, "user_code", code)
        QueryParams.putString(params, "upm", provider.deviceHash)
        // Flags travel as integers, for example cbAds=true and cbPpd=false give cb_ads=1 and
        // cb_ppd=0.
        QueryParams.putInt(params, "cb_ads", if (cbAds) 1 else 0)
        QueryParams.putInt(params, "cb_ppd", if (cbPpd) 1 else 0)

        val request = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val response = networkClient.createCall(request, params).execute() as NetworkResponse
        // The entered code and the int 1 go to ScopedInvokeLambda; a mapper result that is not an
        // AuthResult makes the cast throw.
        return HttpClientUtils.runWith(response, ScopedInvokeLambda(this, code, 1)) as AuthResult
    }

    suspend fun getAuthSettings(): SettingsResult {
        val params = buildRequestParams(null)
        val provider = delegate as RequestsParams
        QueryParams.putString(params, "type_query", "get_auth_settings")
        QueryParams.putString(params, "upm", provider.deviceHash)
        // Only this query sends zlib=1.
        QueryParams.putInt(params, "zlib", 1)

        val request = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val response = networkClient.createCall(request, params).apply {
            // Only here are response flags set and retry called with 2 and 500L before execute;
            // the other methods call execute directly.
            responseFlags = ResponseFlags(0)
            retry(2, 500L)
        }.execute() as NetworkResponse
        
        // Only a SuccessResponse with a non-null JSON body is parsed; any other response, or a
        // null body, falls through to the ERROR result below.
        if (response is SuccessResponse) {
            val data = response.body as JSONObject?
            if (data != null) {
                val arr = data.optJSONArray("array")
                // A body without an "array" key yields an empty two-step list instead of a
                // failure.
                val twoStepList = if (arr != null) AuthResponseParser.parseTwoStepModes(arr) else emptyList()
                return SettingsResult(
                    ResponseParser.parseStatus(data), 
                    ResponseParser.parseMessage(responseParser, data, null, false, 6), 
                    twoStepList
                )
            }
        }
        // Failures still return a SettingsResult, with status ERROR, a message taken from the
        // response and no two-step modes.
        return SettingsResult(
            ResponseStatus.ERROR,
            ResponseParser.errorMessage(responseParser, response),
            emptyList()
        )
    }

    suspend fun getUserCode(
        phone: String,
        countryIso: String?,
        rpt: Boolean,
        userSendSms: Boolean
    ): Any? {
        val provider = delegate as RequestsParams
        val params = buildRequestParams(null)
        QueryParams.putString(params, "type_query", "get_user_code")
        QueryParams.putString(params, "user_phone", phone)
        QueryParams.putInt(params, "user_send_sms", if (userSendSms) 1 else 0)
        QueryParams.putString(params, "upm", provider.deviceHash)
        QueryParams.putInt(params, "gcm_type", provider.gcmType)
        // c_iso is sent only for a non-null, non-empty country code; null and "" both omit the
        // key.
        if (countryIso != null && countryIso.isNotEmpty()) {
            QueryParams.putString(params, "c_iso", countryIso)
        }
        // When rpt is false the key is left out entirely rather than sent as 0.
        if (rpt) {
            QueryParams.putInt(params, "rpt", 1)
        }

        val request = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val response = networkClient.createCall(request, params).execute() as NetworkResponse
        // The mapper gets 10 here, 11 in the captcha variant and 12 for the robot code, so one
        // mapper class serves all three responses.
        return HttpClientUtils.runWith(response, ResponseMapper4(responseParser, 10))
    }

    suspend fun getUserCodeWithCaptcha(
        phone: String,
        countryIso: String?,
        captcha: String,
        rpt: Boolean,
        userSendSms: Boolean
    ): Any? {
        val provider = delegate as RequestsParams
        val params = buildRequestParams(null)
        // Same parameters as getUserCode plus the captcha text, under a different type_query.
        QueryParams.putString(params, "type_query", "get_user_code_captcha")
        QueryParams.putString(params, "user_phone", phone)
        QueryParams.putInt(params, "user_send_sms", if (userSendSms) 1 else 0)
        QueryParams.putString(params, "captcha", captcha)
        QueryParams.putString(params, "upm", provider.deviceHash)
        QueryParams.putInt(params, "gcm_type", provider.gcmType)
        if (countryIso != null && countryIso.isNotEmpty()) {
            QueryParams.putString(params, "c_iso", countryIso)
        }
        if (rpt) {
            QueryParams.putInt(params, "rpt", 1)
        }

        val request = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val response = networkClient.createCall(request, params).execute() as NetworkResponse
        return HttpClientUtils.runWith(response, ResponseMapper4(responseParser, 11))
    }

    suspend fun getRobotCode(phone: String, countryIso: String?): Any? {
        val params = buildRequestParams(null)
        val provider = delegate as RequestsParams
        // Unlike the user-code queries, no user_send_sms, gcm_type or rpt keys are sent.
        QueryParams.putString(params, "type_query", "get_robot_code")
        QueryParams.putString(params, "user_phone", phone)
        QueryParams.putString(params, "upm", provider.deviceHash)
        if (countryIso != null && countryIso.isNotEmpty()) {
            QueryParams.putString(params, "c_iso", countryIso)
        }

        val request = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val response = networkClient.createCall(request, params).execute() as NetworkResponse
        return HttpClientUtils.runWith(response, ResponseMapper4(responseParser, 12))
    }

    suspend fun changeUserCode(newCode: String, host: String): Any? {
        // No device hash is added to this query.
        val params = buildRequestParams(null)
        QueryParams.putString(params, "type_query", "change_user_code")
        // The second argument of Uri.encode lists characters left unescaped, so here the letters
        // and hyphen of "UTF-8" pass through while, say, a space becomes %20.
        val encoded = if (newCode.isEmpty()) "" else Uri.encode(newCode, "UTF-8")
        QueryParams.putString(params, "new_user_code", encoded)

        val request = BaseDataWrapper.wrapInRequest(RequestType.GENERAL)
        val response = networkClient.createCall(request, params).execute() as NetworkResponse
        // host goes to ScopedInvokeLambda with the int 0, and the mapped result is returned
        // without a cast.
        return HttpClientUtils.runWith(response, ScopedInvokeLambda(this, host, 0))
    }
}
