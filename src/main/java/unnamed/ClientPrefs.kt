/*
 * Stores the client's profile, email-subscription flags, agreement flags, preferred radio station
 * and some internal values in the private SharedPreferences file "client_prefs2". Each value is a
 * delegated property, so reading or assigning it goes through that file under a key from the
 * companion object. The Boolean delegates default to false. persistAuthTokens copies an AuthData
 * into some of these properties in one call.
 */
package unnamed

import android.content.Context

class ClientPrefs(context: Context, authPrefs: AuthPreferences) :
    BaseDataWrapper(context.getSharedPreferences("client_prefs2", Context.MODE_PRIVATE)) {

    var userId by LongPreference(this, KEY_USER_ID)

    var clientName by StringPreference(this, KEY_CLIENT_NAME)

    var clientEmail by StringPreference(this, KEY_CLIENT_EMAIL)

    var sendTripReportsEmail by BooleanPref(this, KEY_EMAIL_REPORTS, false)

    var sendPromotionsEmail by BooleanPref(this, KEY_EMAIL_PROMOTIONS, false)

    var isPromoAgreementAccepted by BooleanPref(this, KEY_PROMO_AGREEMENT_ACCEPTED, false)

    var isProcessingPersonalDataAgreementAccepted by BooleanPref(this, KEY_PPD_AGREEMENT_ACCEPTED, false)

    var clientPreferredRadioId by StringPreference(this, KEY_PREFERRED_RADIO_ID)

    var clientPreferredRadioName by StringPreference(this, KEY_PREFERRED_RADIO_NAME)

    var clientPreferredRadioFrequency by StringPreference(this, KEY_PREFERRED_RADIO_FREQUENCY)

    internal var blockedDrivers by StringSetPreference(this, KEY_BLOCKED_DRIVERS)

    internal var avatarImageMeta by LongPreference(this, KEY_AVATAR_IMAGE_META)

    /** Keeps the client's data from get_user_contacts, so getAccessToken/getRefreshToken find it after a restart. */
    fun persistAuthTokens(values: AuthData) {
        // The processing-personal-data agreement, the preferred radio fields, blockedDrivers and
        // avatarImageMeta are not touched here and keep whatever is stored.
        clientEmail = values.email
        clientName = values.name
        // userId changes only when the value parses as a Long: "42" stores 42, while null or "12a"
        // leaves the previous id.
        values.userId?.toLongOrNull()?.let { userId = it }
        sendTripReportsEmail = values.sendTripReportsEmail
        sendPromotionsEmail = values.sendPromotionsEmail
        isPromoAgreementAccepted = values.isPromoAgreementAccepted
    }

    /**
     * These strings are the keys on disk, so changing one leaves data saved under the old key
     * unread.
     */
    companion object {
        const val KEY_USER_ID = "user_id"
        const val KEY_CLIENT_NAME = "client_name"
        const val KEY_CLIENT_EMAIL = "client_email"
        const val KEY_AVATAR_IMAGE_META = "client_profile_image_meta"

        const val KEY_PREFERRED_RADIO_ID = "cl_rid"
        const val KEY_PREFERRED_RADIO_NAME = "cl_rnm"
        const val KEY_PREFERRED_RADIO_FREQUENCY = "cl_rfm"

        const val KEY_EMAIL_REPORTS = "client_email_reports"
        const val KEY_EMAIL_PROMOTIONS = "client_email_promotions"
        const val KEY_BLOCKED_DRIVERS = "client_blocked_drivers"
        const val KEY_PROMO_AGREEMENT_ACCEPTED = "client_promo_agreement_accepted"
        const val KEY_PPD_AGREEMENT_ACCEPTED = "client_ppd_agreement_accepted"
    }
}
