package unnamed

/**
 * The push messaging interactor: registers the push token with the server (set_user_gcm) and
 * answers a push that asks for it (callback_gcm), through the card API's requests.
 */
class CoroutineScopeHolder(val repository: CardApi) {
    val dispatchers = DispatcherHolder

    suspend fun sendToken(token: String): OperationResult =
        RemoteCallLambda(this, token).invoke() ?: OperationResult(ResultStatus.ERROR, null)
}
