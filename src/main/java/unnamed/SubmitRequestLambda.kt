package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Holds six string arguments and forwards them in constructor order to sendMessageToBk.
 */
class SubmitRequestLambda(
        private val api: AuthSession,
        private val arg1: String,
        private val arg2: String,
        private val arg3: String,
        private val arg4: String,
        private val arg5: String,
        private val arg6: String
) {
    suspend fun invoke(scope: CoroutineScope): Any? {
        val userApi = this.api.repository;
        // The result of sendMessageToBk is returned unchanged to the caller.
        return userApi.sendMessageToBk(this.arg1, this.arg2, this.arg3, this.arg4, this.arg5, this.arg6);
    }
}
