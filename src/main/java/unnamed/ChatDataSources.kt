package unnamed

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import tgf.core.chat.db.ChatDatabase

internal class ChatDataSources(
    private val chatDB: ChatDatabase,
    private val driverChatRepository: DriverChatRepository,
    private val okkChatRepository: OkkChatRepository,
) {
    /**
     * SupervisorJob keeps one child's failure from cancelling the others. The empty handler
     * discards any uncaught exception.
     */
    private val chatScope =
        CoroutineScope(
            SupervisorJob() +
                Dispatchers.Default +
                CoroutineExceptionHandler { _, _ -> },
        )
}
