package tgf.platform.messaging.google

import com.google.firebase.messaging.FirebaseMessagingService
import unnamed.AppScope
import unnamed.CoroutineLauncher
import unnamed.EmitDataLambda
import unnamed.EventFlow
import unnamed.FeatureCardBinding
import unnamed.FlowFactory
import unnamed.IncomingMessage
import unnamed.MultiAdapter
import unnamed.PushDeliveryAction
import unnamed.TokenRefreshAction

class MessagingService : FirebaseMessagingService() {

    companion object {
        val messageBuffer: EventFlow = FlowFactory.create(0, 7)
        val tokenBuffer: EventFlow = FlowFactory.create(0, 7)
    }

    /**
     * A silent message with no feature card gets one built from its bundle, so it takes the push
     * delivery path below instead of the data path.
     */
    override fun c(originalMessage: IncomingMessage) {
        val bundle = originalMessage.bundle
        if (originalMessage.featureCard == null && MultiAdapter.isSilent(bundle)) {
            originalMessage.featureCard = FeatureCardBinding(MultiAdapter(bundle))
        }

        val featureCard = originalMessage.featureCard
        if (featureCard != null) {
            CoroutineLauncher.launch(AppScope, null, null, PushDeliveryAction(featureCard, originalMessage, null), 3)
        } else if (originalMessage.data.isNotEmpty()) {
            CoroutineLauncher.launch(AppScope, null, null, EmitDataLambda(originalMessage, null), 3)
        }

    }

    override fun d(token: String) {
        CoroutineLauncher.launch(AppScope, null, null, TokenRefreshAction(token, null), 3)
    }

}
