/*
 * Holds the signed-in session's tokens and makes sure concurrent callers share a single sign-in
 * request. awaitToken first checks the companion-level cachedAuth. If that is empty, it starts or
 * joins one Deferred under tokenLock and parses the sign-in payload. On success it writes the
 * tokens to cachedAuth, prefs and authState, and emits on events. The getters read cachedAuth
 * first and fall back to stored preferences. clearSession resets the cache, state and prefs.
 */
package unnamed

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AuthSession(
    @JvmField val repository: UserApiClient,
    @JvmField val prefs: ClientPrefs,
    @JvmField val authPrefs: AuthPreferences
) {

    @JvmField
    val scope = CoroutineScopes.of(
        DispatcherProvider.newJob() + IoDispatcher.io
    )

    @JvmField
    val authState = SharedFlowFactory.stateOf<AuthData?>(null)

    @JvmField
    val events = FlowFactory.sharedFlow<Unit>(1, 1)

    @JvmField
    var tokenRequest: Deferred<AuthDataResult?>? = null

    private val tokenLock = Mutex()

    @JvmField
    var pendingRequest: Deferred<OperationResult>? = null

    /** The profile after each change the app makes to it (null when none is cached). */
    @JvmField
    val userUpdates = MutableSharedFlow<UserProfile?>(1, 1)

    fun getAccessToken(): String? =
        cachedAuth?.accessToken ?: prefs.clientEmail

    /**
     * Callers that arrive while a sign-in is still running all await the same Deferred, so only
     * one signIn call is in flight at a time.
     */
    suspend fun awaitToken(): AuthDataResult? {
        val cached = cachedAuth
        if (cached != null) {
            return AuthDataResult(ResultStatus.OK, null, cached)
        }
        val request = tokenLock.withLock {
        val current = tokenRequest
        // A completed or cancelled request is replaced, so a failed sign-in can be retried on the
        // next call.
        if (current == null || !current.isActive) {
            tokenRequest = CoroutineLauncher.launchAsync(scope) {
                when (val result = repository.signIn()) {
                    is BaseResponse.Error -> AuthDataResult(
                        ResultStatus.ERROR,
                        result.message,
                        null
                    )

                    is SuccessResponse -> {
                        val data = UserContactsParser.parse((result.payload as? String).orEmpty())
                        val values = data.values

                        // Both checks must pass to accept the response. For example, a "false"
                        // status with tokens present still goes to the error branch.
                        if (data.status.statusKey == "true" && values.hasAuthTokens()) {
                            // The tokens are cached before they are published, so any collector of
                            // authState or events that calls awaitToken takes the fast path.
                            cachedAuth = values
                            prefs.persistAuthTokens(values)

                            authState.value = values
                            events.tryEmit(Unit)

                            AuthDataResult(ResultStatus.OK, null, values)
                        } else {
                            // Tokens present but status not "true" gives AUTH_TOKEN_MISSING. No
                            // tokens gives the server's errorMessage, or INVALID_RESPONSE if that
                            // is null.
                            AuthDataResult(
                                ResultStatus.ERROR,
                                values
                                    .takeIf { values.hasAuthTokens() }
                                    ?.let { "AUTH_TOKEN_MISSING" }
                                    ?: (values.errorMessage ?: "INVALID_RESPONSE"),
                                null
                            )
                        }
                    }
                }
            }
        }
        // This is read inside the lock, where the field was either just assigned or held an active
        // request, so it is non-null here.
        tokenRequest!!
        }
        return request.await()
    }

    fun getRefreshToken(): String? =
        cachedAuth?.refreshToken ?: prefs.clientName

    fun getUserId(): String? {
        val cached = cachedAuth
        return if (cached != null) cached.userId else authPrefs.userId.toString()
    }

    /**
     * The in-memory cache and authState are cleared before prefs, so readers of cachedAuth stop
     * seeing the old tokens first.
     */
    suspend fun clearSession() {
        cachedAuth = null
        authState.value = null
        prefs.clearPrefs()
        prefs.avatarImageMeta = System.currentTimeMillis()
    }

    companion object {
        /**
         * This lives in the companion object, so every AuthSession instance shares it. It is
         * volatile because awaitToken reads it without the lock.
         */
        @JvmField
        @Volatile
        var cachedAuth: AuthData? = null

        /** The client's profile as last known; ReloadOrderCoroutine keeps its radio up to date. */
        @JvmField
        @Volatile
        var cachedUser: UserProfile? = null
    }
}
