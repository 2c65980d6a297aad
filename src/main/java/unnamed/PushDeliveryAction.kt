package unnamed

import android.net.Uri
import tgf.platform.messaging.google.MessagingService

suspend fun deliverPushMessage(binding: FeatureCardBinding, message: IncomingMessage) {
    val title = binding.title as String?
    val body = binding.body as String?
    val image = binding.imageUrl as String?
    val parsedImage = if (image != null) Uri.parse(image) else null
    val data = message.data
    MessagingService.tokenBuffer.emit(PushMessage(title, body, parsedImage, data))
}
