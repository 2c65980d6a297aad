/*
 * Sends contact and notification settings to the repository. Only on success, it merges the
 * non-null values into the cached auth, the preferences and the auth state. It returns the
 * repository result unchanged.
 */
package unnamed

class SettingsUpdateLambda(
    private val session: AuthSession,
    private val name: String?,
    private val email: String?,
    private val sendTripReportsEmail: Boolean?,
    private val sendPromotionsEmail: Boolean?,
    private val isPromoAgreementAccepted: Boolean?,
    private val options: NotifyTypes?
) {

    suspend fun invoke(): OperationResult {
        val result = session.repository.setUserContacts(
            name,
            email,
            sendTripReportsEmail,
            sendPromotionsEmail,
            isPromoAgreementAccepted,
            options
        )
        if (result.isOk()) {
            val current = AuthSession.cachedAuth
            // A null argument keeps the cached value: with only sendPromotionsEmail = false given,
            // just that flag changes. If nothing is cached, updated is null.
            val updated = current?.copy(
                email = email ?: current.email,
                name = name ?: current.name,
                sendTripReportsEmail = sendTripReportsEmail ?: current.sendTripReportsEmail,
                sendPromotionsEmail = sendPromotionsEmail ?: current.sendPromotionsEmail,
                options = options ?: current.options,
                isPromoAgreementAccepted = isPromoAgreementAccepted ?: current.isPromoAgreementAccepted
            )
            AuthSession.cachedAuth = updated
            // Preferences receive only the values actually given, as in the merge above.
            if (name != null) session.prefs.clientName = name
            if (email != null) session.prefs.clientEmail = email
            if (sendTripReportsEmail != null) session.prefs.sendTripReportsEmail = sendTripReportsEmail
            if (sendPromotionsEmail != null) session.prefs.sendPromotionsEmail = sendPromotionsEmail
            if (isPromoAgreementAccepted != null) session.prefs.isPromoAgreementAccepted = isPromoAgreementAccepted
            // Emitted after the cache and preferences are written; emits null when no auth was
            // cached.
            session.authState.emit(updated)
        }
        return result
    }
}
