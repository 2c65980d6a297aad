/*
 * Declares every command that the chat presenters give the chat screen, each with its Moxy state
 * strategy. Commands under AddToEndSingleTagStrategy hold lasting state, so a view that attaches
 * again gets the last setup, panels, list and message box. OneExecutionStateStrategy commands are
 * one-time actions, such as opening a file or a menu, and run only once. copyToClipboard is
 * dropped unless a view is attached.
 */
package unnamed

import java.io.File
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * View of the chat screen (OKK support or driver chat), as ChatPresenter and its chat helpers drive
 * it. Pairs that share a tag replace each other in the view state, so only the last one is replayed.
 */
interface ChatView : MvpView {
    /**
     * initOkkChat and initDriverChat share one tag, so only the latest setup is kept. For example,
     * initDriverChat after initOkkChat leaves only the driver setup to replay.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_setup_chat")
    fun initOkkChat()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_setup_chat")
    fun initDriverChat(driverId: String?)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_translate_state")
    fun setTranslationLang(targetLang: String)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_translate_state")
    fun resetTranslationLang()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_image")
    fun showImage()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_image")
    fun hideImage()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_bottom_panel")
    fun showBottomPanel()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_bottom_panel")
    fun hideBottomPanel()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_top_panel")
    fun showTopPanel()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_top_panel")
    fun hideTopPanel()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_clear_menu_item")
    fun showClearMenuItem()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_clear_menu_item")
    fun hideClearMenuItem()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_list")
    fun showList()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_list")
    fun hideList()

    /**
     * showProgress and hideContent share the progress tag, so the later of the two replaces the
     * earlier one.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_progress")
    fun showProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_progress")
    fun hideContent()

    /**
     * The three message box commands share a tag. An empty state, a connection error and hiding
     * the box replace each other, so a replay shows at most the last one.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_message_box")
    fun showEmptyState()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_message_box")
    fun showConnectionError()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_message_box")
    fun hideMessageBox()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_alert_dialog")
    fun showAlertDialog()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_alert_dialog")
    fun dismissAlertDialog()

    /**
     * Only the last call is kept, so a view that attaches again gets the newest list with its
     * scroll flag, not every list sent before.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updateMessages(messages: List<ChatMessage>, scrollToEnd: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setTitleForType(name: String, type: ChatType)

    /**
     * Runs once, on the attached view or else on the next view to attach, and is then dropped from
     * the state.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun refreshMessages()

    /**
     * With no view attached the command is skipped and not stored, so a copy requested while the
     * screen is away is lost.
     */
    @StateStrategyType(SkipStrategy::class)
    fun copyToClipboard(data: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showFileSizeLimit(limit: Long)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openLocation(location: GeoPoint2)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openFile(localFile: File)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showConfirmationDialog()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showErrorMessage()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAttachmentsMenu(attachments: Set<AttachmentType>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showActionsMenu(actions: List<MessageAction>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()
}
