package unnamed

/**
 * What AuthSession keeps of the signed-in user: its callers read [accessToken] as the e-mail and
 * [refreshToken] as the name; [errorMessage] is the text of a reply without them.
 */
class AuthData(
    val accessToken: String?,
    val refreshToken: String?,
    val userId: String?,
    val errorMessage: String?
) {
    fun hasAuthTokens(): Boolean = !accessToken.isNullOrEmpty() || !refreshToken.isNullOrEmpty()
}
