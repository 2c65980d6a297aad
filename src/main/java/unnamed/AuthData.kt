package unnamed

/**
 * What AuthSession keeps of the signed-in user: its callers read [accessToken] as the e-mail and
 * [refreshToken] as the name; [errorMessage] is the text of a reply without them. The settings
 * screens replace single values through copy.
 */
data class AuthData(
    val email: String?,
    val name: String?,
    val userId: String?,
    val errorMessage: String?,
    val sendTripReportsEmail: Boolean = false,
    val sendPromotionsEmail: Boolean = false,
    val isPromoAgreementAccepted: Boolean = false,
    val options: NotifyTypes? = null,
    val userAvatarUrl: UrlCacheKey? = null
) {
    val accessToken: String? get() = email
    val refreshToken: String? get() = name

    fun hasAuthTokens(): Boolean = !accessToken.isNullOrEmpty() || !refreshToken.isNullOrEmpty()
}
