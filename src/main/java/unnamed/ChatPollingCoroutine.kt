/*
 * Loops while the scope is active: after an initial 5 s wait, every 10 s it either authorizes when
 * no chat id is set or launches a message load for that id.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

suspend fun chatPollingCoroutine(scope: CoroutineScope, obj: ChatSession) {
    delay(5000L)
    while (scope.isActive) {
        var id: String? = null
        if (obj.chatId.also { id = it }.isNullOrEmpty()) {
            obj.authorize(); delay(10000L)
        } else {
            AppLogger.log("OKKChat", "check_new_messages ${obj.messageCounter}")
            obj.scope.launch { obj.loadItems(id!!) }
            delay(10000L)
        }
    }
}
