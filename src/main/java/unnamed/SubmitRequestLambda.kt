/*
 * On invoke, passes the six stored form fields in constructor order to
 * api.repository.sendMessageToBk and returns its result.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class SubmitRequestLambda(
        private val api: AuthSession,
        private val companyName: String,
        private val phone: String,
        private val userName: String,
        private val email: String,
        private val inn: String,
        private val serviceType: String
) {
    suspend fun invoke(scope: CoroutineScope): Any? {
        return this.api.repository.sendMessageToBk(this.companyName, this.phone, this.userName, this.email, this.inn, this.serviceType);
    }
}
