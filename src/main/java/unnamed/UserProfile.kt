package unnamed

import java.util.Calendar

/**
 * The client's profile from a get_user_contacts reply (FunctionDispatcher kind 17): ids and
 * names, the login (the phone) and account code the requests are signed with, the preferred
 * radio, the e-mail report switches, the notification types, the birthday and the ads consent
 * (null when the reply has no cb_ads).
 */
data class UserProfile(
    val userId: Long,
    val email: String,
    val name: String,
    val login: String,
    val account: String?,
    val radioId: String,
    val radioName: String,
    val radioFreq: String,
    val tripReportsByEmail: Boolean,
    val spReportsByEmail: Boolean,
    val notifyTypes: NotifyTypes,
    val birthday: Calendar?,
    val adsConsent: Boolean?
)
