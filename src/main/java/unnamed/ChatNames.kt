@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.seltetia.cydera.ui.screens.chat.ChatPresenter

/** The sign-in reply's session token, which the chat's requests carry as its id. */
internal val SessionResult.chatId: String
    get() = token

/** The sign-in reply's sync counter, from which the chat loads new messages. */
internal val SessionResult.messageCounter: Int
    get() = syncId

/** The operator's name from the sign-in reply, which the chat shows once it is open. */
internal val SessionResult.message: String
    get() = okkUserName

/** The sign-in reply, as SendCommandLambda takes it. */
typealias ChatCommand = SessionResult

typealias AppCoroutineScope = CoroutineScope

/** The chat is open with this operator: the loaded state. */
fun ChatPresenter.show(state: OperatorException) = renderState(ChatLoaded(state.operatorName))

/** Shows the session's messages again, scrolled to the newest (after a new sign-in). */
internal fun ChatSession.Companion.updateState(session: ChatSession, mask: Int) = session.refresh(isReset = true)

/** Runs SendCommandLambda's body, which never suspends, as a launch block. */
internal fun CoroutineScope.launch(block: SendCommandLambda): Job =
    launch { block.invokeSuspend(Result.success<Any?>(Unit)) }
