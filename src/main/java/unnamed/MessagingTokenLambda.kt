package unnamed

import ru.seltetia.cydera.GfApplication

class MessagingTokenLambda(private val application: GfApplication) {
    suspend fun run() {
        try {
            val token = application.messagingRepository.getFcmToken()
            // The token is sent only when one is returned. Any throwable, including one from
            // updateToken, is dropped.
            if (token != null) application.messagingProcessor.updateToken(token)
        } catch (ex: Throwable) {
            // failures are ignored
        }
    }
}
