package tgf.platform.messaging.google

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import unnamed.CoroutineLauncher
import unnamed.DataModel
import unnamed.EmitDataLambda
import unnamed.FlowFactory
import unnamed.PushDeliveryAction
import unnamed.TokenRefreshAction

class MessagingService : FirebaseMessagingService() {

    companion object {
        val messageFlow: MutableSharedFlow<DataModel> = FlowFactory.create(0, 7)
        val newTokenFlow: MutableSharedFlow<String> = FlowFactory.create(0, 7)
    }

    /**
     * A silent message with no feature card gets one built from its bundle, so it takes the push
     * delivery path below instead of the data path (RemoteMessage.getNotification builds it).
     */
    override fun onMessageReceived(originalMessage: RemoteMessage) {
        val featureCard = originalMessage.notification
        if (featureCard != null) {
            CoroutineLauncher.launch(GlobalScope, null, null, PushDeliveryAction(featureCard, originalMessage, null), 3)
        } else if (originalMessage.data.isNotEmpty()) {
            CoroutineLauncher.launch(GlobalScope, null, null, EmitDataLambda(originalMessage, null), 3)
        }

    }

    override fun onNewToken(token: String) {
        CoroutineLauncher.launch(GlobalScope, null, null, TokenRefreshAction(token, null), 3)
    }

}
