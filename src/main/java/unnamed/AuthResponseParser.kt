/*
 * Turns auth server JSON replies into AuthResponse, AuthResult and AuthInfo objects. Both instance
 * parsers first check for a SuccessResponse with a body. Without one they return
 * ResultStatus.ERROR, with the detail taken from fromResponse. With one they read status and
 * result through parseStatus and parseResult. parseAuthInfo also feeds the "array" field through
 * parseTwoStepModes to pick a receiver mode.
 */
package unnamed

import android.graphics.BitmapFactory
import android.util.Base64
import org.json.JSONArray
import tgf.core.auth.domain.entity.TwoStepAuthMode

class AuthResponseParser : ResponseParser() {

    companion object {
        /**
         * Builds one AuthResponse per usable element of the array. Entries that are not JSON
         * objects, or whose "tp" code ServiceType.fromCode rejects, are skipped, so the list can
         * be shorter than the array or empty.
         */
        @JvmStatic
        fun parseTwoStepModes(array: JSONArray): ArrayList<AuthResponse> {
            val list = ArrayList<AuthResponse>()
            for (i in JsonArrays.indexIterator(array, 0)) {
                val obj = array.optJSONObject(i) ?: continue
                val serviceType = ServiceType.fromCode(obj.optString("tp")) ?: continue
                val modeId = obj.optInt("am")
                // Unknown mode ids fall back to SMS
                val authMode = TwoStepAuthMode.entries.firstOrNull { it.id == modeId } ?: TwoStepAuthMode.SMS
                // For one-time-code modes, reverseSender and showKeyPad are both forced to false,
                // whatever "drb" and "kp" say. A missing "id_ph_t" gives a phoneTypeId of -1.
                list.add(
                    AuthResponse(
                        serviceType = serviceType,
                        pinLength = obj.optInt("d_city"),
                        phoneTypeId = obj.optInt("id_ph_t", -1),
                        isDefault = obj.optInt("df") == 1,
                        reverseSender = !authMode.isOneTimeCode && obj.optInt("drb") != 1,
                        showKeyPad = !authMode.isOneTimeCode && obj.optInt("kp") == 1,
                        privateReceiver = authMode,
                        authCodeLength = obj.optInt("acl"),
                        accessAttempts = obj.optInt("ttl"),
                        ttlTime = optNullableInt(obj, "r_ttl")
                    )
                )
            }
            return list
        }
    }

    /**
     * encUserCode is returned unchanged as cryptCode unless the reply yields a new code.
     */
    fun parseLoginResult(response: BaseResponse, encUserCode: String): AuthResult {
        val successResponse = response as? SuccessResponse
        val json = successResponse?.body
        // A failed or bodiless response still returns an AuthResult, so callers must check
        // errorCode rather than expect null.
        if (json == null) {
            return AuthResult(
                errorCode = ResultStatus.ERROR,
                result = fromResponse(response),
                timeLeftToLock = null,
                cryptCode = "",
                authType = null,
                primaryServiceType = null
            )
        }

        val timeLeftToLock = optNullableInt(json, "a_c")
        val primaryServiceType = ServiceType.fromCode(json.optString("a_ct"))
        val userId = json.optLong("user_id", -1L)
        val serTimeH = json.optString("serv_timeh")
        val langId = json.optString("lang_id")

        // The new code is built from the first 16 chars of "serv_timeh" and chars 16..32 of "lang_id"
        var newCryptCode: String? = null
        // Example: a 20-char "serv_timeh" and a 40-char "lang_id" give a 32-char code. If either
        // string is shorter, encUserCode is kept.
        if (serTimeH.length >= 16 && langId.length >= 32) {
            newCryptCode = serTimeH.substring(0, 16) + langId.substring(16, 32)
        }

        // A "user_id" of -1 or a missing one becomes a null timeLeftToLock. authType is "a_c" when
        // present, and null when it is missing or equals -1.
        return AuthResult(
            errorCode = parseStatus(json),
            result = parseResult(json),
            timeLeftToLock = if (userId == -1L) null else userId,
            cryptCode = if (!newCryptCode.isNullOrEmpty()) newCryptCode else encUserCode,
            authType = if (timeLeftToLock == null || timeLeftToLock != -1) timeLeftToLock else null,
            primaryServiceType = primaryServiceType
        )
    }

    /**
     * The captcha image, remaining lock time and chosen two-step mode all come from one success
     * body.
     */
    fun parseAuthInfo(response: BaseResponse): AuthInfo {
        val successResponse = response as? SuccessResponse
        val json = successResponse?.body
        if (json == null) {
            return AuthInfo(
                errorCode = ResultStatus.ERROR,
                result = fromResponse(response),
                authImage = null,
                timeLeftToLock = null,
                primaryServiceType = null,
                privateReceiver = null,
                accessAttempts = null
            )
        }

        var authImage: CaptchaImage? = null
        if (json.has("w")) {
            val base64 = json.optString("w")
            // Base64.decode throws IllegalArgumentException on malformed input, so a bad "w" value
            // fails the whole parse.
            val imageBytes = Base64.decode(base64, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            // Bytes that BitmapFactory cannot decode leave authImage null instead of failing.
            if (bitmap != null) {
                val digits = json.optString("wq")
                val isDynamic = json.optString("t") == "d"
                authImage = CaptchaImage(bitmap, digits, isDynamic)
            }
        }

        // -1 marks a missing "a_c" and is mapped to null on return.
        val timeLeftToLock = json.optInt("a_c", -1)
        val primaryServiceType = ServiceType.fromCode(json.optString("a_ct"))

        val twoStepServers: Iterable<AuthResponse>? = json.optJSONArray("array")?.let { parseTwoStepModes(it) }

        var accessAttempts = 0
        var defaultReceiver = TwoStepAuthMode.SMS

        // With no "array", or no usable entries, the receiver stays SMS and accessAttempts stays
        // 0.
        if (twoStepServers != null) {
            // Prefer the last non-default entry, otherwise the last default one
            var resu: AuthResponse? = null
            var lastSystem: AuthResponse? = null
            // Example: [default A, B, C] selects C. [default A, default D] selects D, because a
            // non-default entry wins only when one exists.
            for (server in twoStepServers) {
                if (server.isDefault) lastSystem = server else resu = server
            }
            val selectedServer = resu ?: lastSystem
            if (selectedServer != null) {
                defaultReceiver = selectedServer.privateReceiver
                accessAttempts = selectedServer.authCodeLength
            }
        }

        return AuthInfo(
            errorCode = parseStatus(json),
            result = parseResult(json),
            authImage = authImage,
            timeLeftToLock = if (timeLeftToLock == -1) null else timeLeftToLock,
            primaryServiceType = primaryServiceType,
            privateReceiver = defaultReceiver,
            accessAttempts = accessAttempts
        )
    }
}
