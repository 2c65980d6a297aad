/*
 * Implements ChatView by turning each call into a run command on CommandViewState. Each command
 * carries a tag, a strategy class and a lambda that repeats the call on a view. The tag and
 * strategy given here decide how the command is kept, so they must stay in step with the
 * annotations on ChatView. The paired methods use their shared tags, and every other method uses
 * its own name as tag. Arguments are captured by the lambda, so a replayed command carries the
 * values of the original call.
 */
package unnamed

import java.io.File
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state for ChatView: each call is queued as a command under its strategy and forwarded
 * to the attached views, so a view that attaches later gets the recorded state. Commands of the
 * tagged pairs carry the pair's tag, so one replaces the other.
 */
class ChatViewState : CommandViewState<ChatView>(), ChatView {
    /**
     * Same tag as initDriverChat below, so the two replace each other.
     */
    override fun initOkkChat() =
        run("ChatView_setup_chat", AddToEndSingleTagStrategy::class.java) { it.initOkkChat() }

    override fun initDriverChat(driverId: String?) =
        run("ChatView_setup_chat", AddToEndSingleTagStrategy::class.java) { it.initDriverChat(driverId) }

    /**
     * Shares ChatView_translate_state with resetTranslationLang, so only the later of setting and
     * resetting the language is kept.
     */
    override fun setTranslationLang(targetLang: String) =
        run("ChatView_translate_state", AddToEndSingleTagStrategy::class.java) { it.setTranslationLang(targetLang) }

    override fun resetTranslationLang() =
        run("ChatView_translate_state", AddToEndSingleTagStrategy::class.java) { it.resetTranslationLang() }

    override fun showImage() =
        run("ChatView_image", AddToEndSingleTagStrategy::class.java) { it.showImage() }

    override fun hideImage() =
        run("ChatView_image", AddToEndSingleTagStrategy::class.java) { it.hideImage() }

    override fun showBottomPanel() =
        run("ChatView_bottom_panel", AddToEndSingleTagStrategy::class.java) { it.showBottomPanel() }

    override fun hideBottomPanel() =
        run("ChatView_bottom_panel", AddToEndSingleTagStrategy::class.java) { it.hideBottomPanel() }

    override fun showTopPanel() =
        run("ChatView_top_panel", AddToEndSingleTagStrategy::class.java) { it.showTopPanel() }

    override fun hideTopPanel() =
        run("ChatView_top_panel", AddToEndSingleTagStrategy::class.java) { it.hideTopPanel() }

    override fun showClearMenuItem() =
        run("ChatView_clear_menu_item", AddToEndSingleTagStrategy::class.java) { it.showClearMenuItem() }

    override fun hideClearMenuItem() =
        run("ChatView_clear_menu_item", AddToEndSingleTagStrategy::class.java) { it.hideClearMenuItem() }

    override fun showList() =
        run("ChatView_list", AddToEndSingleTagStrategy::class.java) { it.showList() }

    override fun hideList() =
        run("ChatView_list", AddToEndSingleTagStrategy::class.java) { it.hideList() }

    override fun showProgress() =
        run("ChatView_progress", AddToEndSingleTagStrategy::class.java) { it.showProgress() }

    /**
     * hideContent is kept under the progress tag. It replaces an earlier showProgress and leaves
     * list and panel commands alone.
     */
    override fun hideContent() =
        run("ChatView_progress", AddToEndSingleTagStrategy::class.java) { it.hideContent() }

    override fun showEmptyState() =
        run("ChatView_message_box", AddToEndSingleTagStrategy::class.java) { it.showEmptyState() }

    override fun showConnectionError() =
        run("ChatView_message_box", AddToEndSingleTagStrategy::class.java) { it.showConnectionError() }

    /**
     * Third command under the message box tag, along with showEmptyState and showConnectionError.
     */
    override fun hideMessageBox() =
        run("ChatView_message_box", AddToEndSingleTagStrategy::class.java) { it.hideMessageBox() }

    override fun showAlertDialog() =
        run("ChatView_alert_dialog", AddToEndSingleTagStrategy::class.java) { it.showAlertDialog() }

    override fun dismissAlertDialog() =
        run("ChatView_alert_dialog", AddToEndSingleTagStrategy::class.java) { it.dismissAlertDialog() }

    /**
     * ChatView declares AddToEndSingleStrategy for this method. Here the unique tag updateMessages
     * with AddToEndSingleTagStrategy likewise keeps only the last call. The lambda holds the list
     * reference it was given, and that list is what gets replayed.
     */
    override fun updateMessages(messages: List<ChatMessage>, scrollToEnd: Boolean) =
        run("updateMessages", AddToEndSingleTagStrategy::class.java) { it.updateMessages(messages, scrollToEnd) }

    /**
     * Same pattern: only the latest title and chat type are kept for replay.
     */
    override fun setTitleForType(name: String, type: ChatType) =
        run("setTitleForType", AddToEndSingleTagStrategy::class.java) { it.setTitleForType(name, type) }

    /**
     * One-time: once a view has run refreshMessages, it is not replayed.
     */
    override fun refreshMessages() =
        run("refreshMessages", OneExecutionStateStrategy::class.java) { it.refreshMessages() }

    /**
     * SkipStrategy keeps nothing, so with no view attached the text is never copied.
     */
    override fun copyToClipboard(data: String) =
        run("copyToClipboard", SkipStrategy::class.java) { it.copyToClipboard(data) }

    override fun showFileSizeLimit(limit: Long) =
        run("showFileSizeLimit", OneExecutionStateStrategy::class.java) { it.showFileSizeLimit(limit) }

    override fun openLocation(location: GeoPoint2) =
        run("openLocation", OneExecutionStateStrategy::class.java) { it.openLocation(location) }

    override fun openFile(localFile: File) =
        run("openFile", OneExecutionStateStrategy::class.java) { it.openFile(localFile) }

    override fun showConfirmationDialog() =
        run("showConfirmationDialog", OneExecutionStateStrategy::class.java) { it.showConfirmationDialog() }

    override fun showErrorMessage() =
        run("showErrorMessage", OneExecutionStateStrategy::class.java) { it.showErrorMessage() }

    override fun showAttachmentsMenu(attachments: Set<AttachmentType>) =
        run("showAttachmentsMenu", OneExecutionStateStrategy::class.java) { it.showAttachmentsMenu(attachments) }

    /**
     * Menus and dialogs here are one-time, so a recreated screen does not open them again.
     */
    override fun showActionsMenu(actions: List<MessageAction>) =
        run("showActionsMenu", OneExecutionStateStrategy::class.java) { it.showActionsMenu(actions) }

    /**
     * close is one-time too, so a view that attaches after it has run is not closed again.
     */
    override fun close() =
        run("close", OneExecutionStateStrategy::class.java) { it.close() }
}
