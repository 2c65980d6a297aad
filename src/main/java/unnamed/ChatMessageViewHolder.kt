/*
 * Base RecyclerView holder for chat rows that fills the outgoing and incoming text, image and file
 * layouts of ChatMessagesAdapter. The constructor's mode picks which family of bindings gets a
 * bubble click listener and, for incoming rows, a default avatar chosen by chat type. bindOutgoing
 * and bindIncoming fill the message content by binding type, then pass the bubble, date view and a
 * last-in-group flag to bindOutgoingCommon or bindCommon. That flag comes from the adapter's next
 * item and decides the bubble triangle and, for incoming rows, avatar visibility. Colors, chat
 * type, filter text and query are all read from the adapter.
 */
package unnamed

import androidx.viewbinding.ViewBinding
import android.content.Context
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.seltetia.cydera.ui.view.AdjustableImageView
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.circular_progress.CircleImageView

/**
 * Subclasses supply the binding; mode is read only in init and decides whether the outgoing or the
 * incoming bindings are wired.
 */
abstract class ChatMessageViewHolder(
    val adapter: ChatMessagesAdapter,
    val binding: ViewBinding,
    mode: Int
) : RecyclerView.ViewHolder(binding.root) {

    init {
        val itemBinding = this@ChatMessageViewHolder.binding
        // Mode 1 binds the outgoing layouts, any other mode the incoming layouts with an avatar
        when (mode) {
            1 -> {
                // Only the message bubble gets the listener, built from code 6, the adapter and
                // this holder; other binding types get none.
                val clickView: View? = when (itemBinding) {
                    is ChatMessageOutgoingTextBinding -> itemBinding.content
                    is ChatMessageOutgoingImageBinding -> itemBinding.content.root as LinearLayout
                    is ChatMessageOutgoingFileBinding -> itemBinding.content.root as FrameLayout
                    else -> null
                }
                clickView?.setOnClickListener(ClickListener2(6, adapter, this@ChatMessageViewHolder))
            }
            else -> {
                // Both stay null for binding types not listed, so neither an avatar image nor a
                // listener is set.
                val avatarView: CircleImageView?
                val clickView: View?
                when (itemBinding) {
                    is ChatMessageIncomingTextBinding -> {
                        avatarView = itemBinding.viewUserPic
                        clickView = itemBinding.content
                    }
                    is ChatMessageIncomingImageBinding -> {
                        avatarView = itemBinding.viewUserPic
                        clickView = itemBinding.content.root as LinearLayout
                    }
                    is ChatMessageIncomingFileBinding -> {
                        avatarView = itemBinding.viewUserPic
                        clickView = itemBinding.content.root as FrameLayout
                    }
                    else -> {
                        avatarView = null
                        clickView = null
                    }
                }
                // The default avatar depends on chat type; the non-OKK resource is also the
                // placeholder bindCommon uses when it loads a driver picture.
                avatarView?.setImageResource(
                    if (adapter.chatType == ChatType.OKK) 2131231254 else 2131231255
                )
                // Incoming bubbles get a listener built from code 5 instead of 6.
                clickView?.setOnClickListener(ClickListener2(5, adapter, this@ChatMessageViewHolder))
            }
        }
    }

    open fun bindOutgoing(item: Outgoing) {
        // An outgoing row closes its group unless the next item is also a Outgoing. Past
        // the end, getOrNull returns null, which also counts as the last row.
        val isLastInGroup = adapter.items.getOrNull(absoluteAdapterPosition + 1) !is Outgoing
        val content = item.data
        val itemBinding = this@ChatMessageViewHolder.binding
        // Binding types other than the three outgoing ones are left untouched, including their
        // bubble and status.
        when (itemBinding) {
            is ChatMessageOutgoingTextBinding -> {
                // Link content shows a fixed string with a start drawable; plain text clears that
                // drawable so a reused holder does not keep the icon.
                when (content) {
                    is LinkContent -> {
                        itemBinding.viewTvMessage.setText(2131886548)
                        itemBinding.viewTvMessage.setDrawableResources(2131231256)
                    }
                    is TranslatedText -> {
                        itemBinding.viewTvMessage.setText(content.text)
                        itemBinding.viewTvMessage.clearStartDrawable()
                    }
                    // Images and files have their own rows.
                    else -> {}
                }
                bindOutgoingCommon(itemBinding.content, itemBinding.viewTvDate, item, isLastInGroup)
            }
            is ChatMessageOutgoingImageBinding -> {
                // Only bitmap content sets the image; the bubble and status are bound either way.
                val imageContent = content as? BitmapFileKey
                if (imageContent != null) {
                    (itemBinding.content.viewImage as AdjustableImageView).setImageBitmap(imageContent.image)
                }
                val bubbleView = itemBinding.content.root as LinearLayout
                val statusView = itemBinding.content.viewTvDate as FontableTextView
                bindOutgoingCommon(bubbleView, statusView, item, isLastInGroup)
            }
            is ChatMessageOutgoingFileBinding -> {
                (content as? FileContent)?.let { fileItem ->
                    adapter.bindFileContent(itemBinding.content, fileItem)
                }
                val bubbleView = itemBinding.content.root as FrameLayout
                val statusView = itemBinding.content.viewTvDate as FontableTextView
                bindOutgoingCommon(bubbleView, statusView, item, isLastInGroup)
            }
        }
    }

    open fun bindIncoming(item: ChatMessage) {
        val context: Context = adapter.activity
        val nextItem = adapter.items.getOrNull(absoluteAdapterPosition + 1)
        // Unlike outgoing rows, an incoming row is last in its group only when the next item is an
        // Outgoing or there is none, so any other item type continues the group.
        val isLastInGroup = nextItem == null || nextItem is Outgoing
        // Items that are not a DataHolder give null data, which matches none of the content
        // branches below.
        val currentData = (item as? DataHolder)?.data
        val nextData = (nextItem as? DataHolder)?.data

        val itemBinding = this@ChatMessageViewHolder.binding
        when (itemBinding) {
            is ChatMessageIncomingTextBinding -> {
                val isText = currentData is TranslatedText
                when (currentData) {
                    is TranslatedText -> {
                        // A translated message shows its translation when one is present and falls
                        // back to the original text.
                        if (currentData.translated) {
                            val previewText = currentData.translation
                            if (previewText != null) {
                                itemBinding.viewTvMessage.setText(previewText)
                            } else {
                                itemBinding.viewTvMessage.setText(currentData.text)
                            }
                        } else {
                            itemBinding.viewTvMessage.setText(currentData.text)
                        }
                        itemBinding.viewTvMessage.clearStartDrawable()
                    }
                    is LinkContent -> {
                        itemBinding.viewTvMessage.setText(2131886548)
                        itemBinding.viewTvMessage.setDrawableResources(2131231256)
                    }
                    else -> {}
                }

                // The translate line shows only while adapter.isLoading is true, the row holds
                // text, and the row is last in its group or the next item's data is not text. For
                // three incoming text rows followed by an outgoing one, only the third shows it.
                val isLoadingBubble = !isLastInGroup && nextData is TranslatedText
                if (isLoadingBubble || !adapter.isLoading || !isText) {
                    itemBinding.viewTvTranslate.visibility = View.GONE
                } else {
                    itemBinding.viewTvTranslate.visibility = View.VISIBLE
                    val loadingText: String
                    // currentData is a TranslatedText here because isText is true on this branch;
                    // translated messages get the link color and one string, others the error
                    // color and another, both formatted with currentQuery.
                    if ((currentData as TranslatedText).translated) {
                        itemBinding.viewTvTranslate.setTextColor(adapter.colorLink)
                        loadingText = context.getString(2131886545, adapter.currentQuery)
                    } else {
                        itemBinding.viewTvTranslate.setTextColor(adapter.colorError)
                        loadingText = context.getString(2131886550, adapter.currentQuery)
                    }
                    val spanBuilder = SpannableTextBuilder(itemBinding.viewTvTranslate)
                    // Marks every occurrence of adapter.currentQuery in the line as bold.
                    spanBuilder.addSpan(
                        HighlightSpan(arrayOf(adapter.currentQuery), StyleSpan(Typeface.BOLD), false)
                    )
                    spanBuilder.applyText(loadingText)
                }
                bindCommon(itemBinding.content, itemBinding.viewTvDate, itemBinding.viewUserPic, item, isLastInGroup)
            }
            is ChatMessageIncomingImageBinding -> {
                (currentData as? BitmapFileKey)?.run {
                    (itemBinding.content.viewImage as AdjustableImageView).setImageBitmap(image)
                }
                val bubbleView = itemBinding.content.root as LinearLayout
                val textView = itemBinding.content.viewTvDate as FontableTextView
                bindCommon(bubbleView, textView, itemBinding.viewUserPic, item, isLastInGroup)
            }
            is ChatMessageIncomingFileBinding -> {
                (currentData as? FileContent)?.run {
                    adapter.bindFileContent(itemBinding.content, this)
                }
                val bubbleView = itemBinding.content.root as FrameLayout
                val iconView = itemBinding.content.viewTvDate as FontableTextView
                bindCommon(bubbleView, iconView, itemBinding.viewUserPic, item, isLastInGroup)
            }
        }
    }

    /**
     * Incoming bubbles show the triangle on every row except the last of a group, and only that
     * last row shows the avatar.
     */
    open fun bindCommon(
        bubbleView: View,
        timeView: TextView,
        avatarView: CircleImageView,
        item: ChatMessage,
        isLastInGroup: Boolean
    ) {
        bubbleView.background = adapter.createBubbleDrawable(isOutgoing = false, showTriangle = !isLastInGroup)
        adapter.bindDate(timeView, item.date)
        if (isLastInGroup) {
            avatarView.visibility = View.VISIBLE
            // For DRIVER chats with a non-empty filterText, the driver found by
            // GeneralHelpers.fetchByKey is loaded as a bitmap into the avatar; when none is found
            // the avatar keeps the image it already has.
            if (adapter.chatType == ChatType.DRIVER) {
                val filter = adapter.filterText
                if (!filter.isNullOrEmpty()) {
                    val phoneNumber = adapter.driversInteractor
                    val filterKey = adapter.filterText!!
                    val driverInfo = GeneralHelpers.fetchByKey(phoneNumber, filterKey)
                    if (driverInfo != null) {
                        Glide.with(avatarView)
                            .asBitmap()
                            .placeholder(2131231255)
                            .load(DriverAvatarTransform(driverInfo))
                            .into(avatarView)
                    }
                }
            }
        } else {
            // INVISIBLE rather than GONE keeps the avatar's space in the layout, so the earlier
            // rows of a group keep the same indent.
            avatarView.visibility = View.INVISIBLE
        }
    }

    open fun bindOutgoingCommon(
        bubbleView: View,
        statusView: FontableTextView,
        item: Outgoing,
        isLastInGroup: Boolean
    ) {
        val accentColor = adapter.colorAccent
        bubbleView.background = adapter.createBubbleDrawable(isOutgoing = true, showTriangle = !isLastInGroup)
        adapter.bindDate(statusView, item.date)
        // The status icon follows the state's ordinal: 0 and 1 take distinct icons tinted with the
        // accent color, 2 another icon tinted with colorOnSurfaceVariant. Any other ordinal
        // throws, so a new state constant needs its own branch here.
        when (item.state.ordinal) {
            0 -> {
                statusView.setDrawableResources(2131231095)
                statusView.setDrawableTint(accentColor)
            }
            1 -> {
                statusView.setDrawableResources(2131231096)
                statusView.setDrawableTint(accentColor)
            }
            2 -> {
                statusView.setDrawableResources(2131231094)
                statusView.setDrawableTint(adapter.colorOnSurfaceVariant)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
