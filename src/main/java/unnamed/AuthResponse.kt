package unnamed

import tgf.core.auth.domain.entity.TwoStepAuthMode

/**
 * One entry of the server's sign-in settings (get_auth_settings "array"): for a service and phone
 * country, how the code is delivered, its length and resend timeouts, and whether a robot call and
 * a password are offered.
 */
class AuthResponse(
    val serviceType: ServiceType,
    val pinLength: Int,
    val phoneTypeId: Int,
    val isDefault: Boolean,
    val reverseSender: Boolean,
    val showKeyPad: Boolean,
    val privateReceiver: TwoStepAuthMode,
    val authCodeLength: Int,
    val accessAttempts: Int,
    val ttlTime: Int?
) {
    /** The phone country ("d_city") the entry applies to. */
    val countryId: Int
        get() = pinLength

    val twoStepAuthMode: TwoStepAuthMode
        get() = privateReceiver

    /** The resend timeout of this entry ("r_ttl"); unset when null or negative. */
    val overrideId: Int?
        get() = ttlTime

    /** The default resend timeout ("ttl"). */
    val defaultId: Int
        get() = accessAttempts

    /** A robot call may be asked for instead of the code. */
    val isRegistered: Boolean
        get() = reverseSender

    val passwordRequired: Boolean
        get() = showKeyPad
}
