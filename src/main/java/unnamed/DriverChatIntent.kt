package unnamed

import android.content.Context
import android.content.Intent
import ru.seltetia.cydera.ui.screens.chat.ChatActivity

/**
 * Opens the chat with the order's driver, with the extras ChatActivity reads; a startup action
 * opens the camera or the gallery at once.
 */
fun createDriverChatIntent(
    context: Context,
    orderId: Long,
    driverId: String,
    cityId: Int,
    startupAction: StartupAction?,
): Intent = Intent(context, ChatActivity::class.java)
    .putExtra("EXTRA_CHAT_TYPE", "TYPE_DRIVER")
    .putExtra("extra_order_id", orderId)
    .putExtra("extra_driver_id", driverId)
    .putExtra("extra_city_id", cityId)
    .putExtra("EXTRA_STARTUP_ACTION_STR", startupAction?.name)
