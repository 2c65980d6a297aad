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
                val clickView: View? = when (itemBinding) {
                    is ItemBindingA -> itemBinding.content
                    is FileWithThumbBinding -> itemBinding.content.root as LinearLayout
                    is FileItemBinding2 -> itemBinding.content.root as FrameLayout
                    else -> null
                }
                // The first argument picks the listener's action: 6 for outgoing bubbles, 5 for
                // incoming ones.
                clickView?.setOnClickListener(ClickListener2(6, adapter, this@ChatMessageViewHolder))
            }
            else -> {
                val avatarView: CircleImageView?
                val clickView: View?
                when (itemBinding) {
                    is ItemBindingB -> {
                        avatarView = itemBinding.viewUserPic
                        clickView = itemBinding.content
                    }
                    is AvatarTextBinding -> {
                        avatarView = itemBinding.viewUserPic
                        clickView = itemBinding.content.root as LinearLayout
                    }
                    is FileAvatarBinding -> {
                        avatarView = itemBinding.viewUserPic
                        clickView = itemBinding.content.root as FrameLayout
                    }
                    else -> {
                        avatarView = null
                        clickView = null
                    }
                }
                // The placeholder avatar depends on the chat type: OKK chats get one image and
                // every other type gets the other.
                avatarView?.setImageResource(
                    if (adapter.chatType == ChatType.OKK) 2131231254 else 2131231255
                )
                clickView?.setOnClickListener(ClickListener2(5, adapter, this@ChatMessageViewHolder))
            }
        }
    }

    open fun bindOutgoing(item: FileMessageItem) {
        // An outgoing row closes its group unless the next item is also a FileMessageItem. Past
        // the end, getOrNull returns null, which also counts as the last row.
        val isLastInGroup = adapter.items.getOrNull(absoluteAdapterPosition + 1) !is FileMessageItem
        val content = item.data
        val itemBinding = this@ChatMessageViewHolder.binding
        when (itemBinding) {
            is ItemBindingA -> {
                when (content) {
                    is LinkContent -> {
                        itemBinding.viewTvMessage.setText(2131886548)
                        FontableTextView.setDrawableResources(itemBinding.viewTvMessage, 2131231256, 2)
                    }
                    is DataContent -> {
                        itemBinding.viewTvMessage.setText(content.text)
                        itemBinding.viewTvMessage.clearStartDrawable()
                    }
                }
                bindOutgoingCommon(itemBinding.content, itemBinding.viewTvDate, item, isLastInGroup)
            }
            is FileWithThumbBinding -> {
                val imageContent = content as? ImageContent
                if (imageContent != null) {
                    (itemBinding.content.viewImage as AdjustableImageView).setImageBitmap(imageContent.bitmap)
                }
                val bubbleView = itemBinding.content.root as LinearLayout
                val statusView = itemBinding.content.viewTvDate as FontableTextView
                bindOutgoingCommon(bubbleView, statusView, item, isLastInGroup)
            }
            is FileItemBinding2 -> {
                (content as? FileItem)?.let { fileItem ->
                    ChatMessagesAdapter.bindFileItem(adapter, itemBinding.content, fileItem)
                }
                val bubbleView = itemBinding.content.root as FrameLayout
                val statusView = itemBinding.content.viewTvDate as FontableTextView
                bindOutgoingCommon(bubbleView, statusView, item, isLastInGroup)
            }
        }
    }

    open fun bindIncoming(item: CalendarDataBase) {
        val context: Context = adapter.context
        val nextItem = adapter.items.getOrNull(absoluteAdapterPosition + 1)
        // An incoming row closes its group at the end of the list or before an outgoing row. A
        // following incoming row keeps the group open.
        val isLastInGroup = nextItem == null || nextItem is FileMessageItem
        // Items that are not DataHolder give null data, so no content branch matches and only the
        // shared bubble, date and avatar binding runs.
        val currentData = (item as? DataHolder)?.data
        val nextData = (nextItem as? DataHolder)?.data

        val itemBinding = this@ChatMessageViewHolder.binding
        when (itemBinding) {
            is ItemBindingB -> {
                val isText = currentData is DataContent
                when (currentData) {
                    is DataContent -> {
                        // Translated text is shown only when the message is flagged as translated
                        // and the text exists. Otherwise the original text is shown.
                        if (currentData.isTranslated) {
                            val previewText = currentData.translatedText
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
                        FontableTextView.setDrawableResources(itemBinding.viewTvMessage, 2131231256, 2)
                    }
                }

                // The translate line is hidden when the next row in the same group is also text,
                // so it appears only under the last text of a run.
                val isLoadingBubble = !isLastInGroup && nextData is DataContent
                // The line is also hidden while adapter.isLoading is false, and for any message
                // that is not text.
                if (isLoadingBubble || !adapter.isLoading || !isText) {
                    itemBinding.viewTvTranslate.visibility = 8
                } else {
                    itemBinding.viewTvTranslate.visibility = 0
                    val loadingText: String
                    // The cast holds: this branch is reached only when isText is true.
                    if ((currentData as DataContent).isTranslated) {
                        itemBinding.viewTvTranslate.setTextColor(adapter.linkColor)
                        loadingText = context.getString(2131886545, adapter.draftText)
                    } else {
                        itemBinding.viewTvTranslate.setTextColor(adapter.errorColor)
                        loadingText = context.getString(2131886550, adapter.draftText)
                    }
                    val spanBuilder = SpannableTextBuilder(itemBinding.viewTvTranslate)
                    // Marks every occurrence of adapter.draftText in the line as bold.
                    spanBuilder.addSpan(
                        HighlightSpan(arrayOf(adapter.draftText), StyleSpan(Typeface.BOLD), false)
                    )
                    spanBuilder.applyText(loadingText)
                }
                bindCommon(itemBinding.content, itemBinding.viewTvDate, itemBinding.viewUserPic, item, isLastInGroup)
            }
            is AvatarTextBinding -> {
                (currentData as? ImageContent)?.run {
                    (itemBinding.content.viewImage as AdjustableImageView).setImageBitmap(bitmap)
                }
                val bubbleView = itemBinding.content.root as LinearLayout
                val textView = itemBinding.content.viewTvDate as FontableTextView
                bindCommon(bubbleView, textView, itemBinding.viewUserPic, item, isLastInGroup)
            }
            is FileAvatarBinding -> {
                (currentData as? FileItem)?.run {
                    ChatMessagesAdapter.bindFileItem(adapter, itemBinding.content, this)
                }
                val bubbleView = itemBinding.content.root as FrameLayout
                val iconView = itemBinding.content.viewTvDate as FontableTextView
                bindCommon(bubbleView, iconView, itemBinding.viewUserPic, item, isLastInGroup)
            }
        }
    }

    open fun bindCommon(
        bubbleView: View,
        timeView: TextView,
        avatarView: CircleImageView,
        item: CalendarDataBase,
        isLastInGroup: Boolean
    ) {
        // Every bubble except the last one in its group is drawn with a tail.
        bubbleView.background = ChatMessagesAdapter.createBubbleDrawable(
            adapter = adapter,
            isOutgoing = false,
            showTail = !isLastInGroup
        )
        ChatMessagesAdapter.bindDate(adapter, timeView, item.date)
        // The avatar shows only beside the last bubble of a group. The other rows use 4
        // (INVISIBLE), so they keep its space and stay aligned.
        if (isLastInGroup) {
            avatarView.visibility = 0
            // A remote avatar is loaded only in DRIVER chats where filterText is non-empty and
            // fetchByKey returns a driver record.
            if (adapter.chatType == ChatType.DRIVER) {
                val filter = adapter.filterText
                if (!filter.isNullOrEmpty()) {
                    val phoneNumber = adapter.driversInteractor
                    // The !! cannot fail, because filterText was checked as non-empty just above.
                    val filterKey = adapter.filterText!!
                    val driverInfo = GeneralHelpers.fetchByKey(phoneNumber, filterKey)
                    if (driverInfo != null) {
                        (Glide.with(avatarView)
                            .k()
                            .k(2131231255) as ImageRequest)
                            .B(CircleTransform(driverInfo))
                            .y(avatarView)
                    }
                }
            }
        } else {
            avatarView.visibility = 4
        }
    }

    open fun bindOutgoingCommon(
        bubbleView: View,
        statusView: FontableTextView,
        item: FileMessageItem,
        isLastInGroup: Boolean
    ) {
        val accentColor = adapter.accentColor
        bubbleView.background = ChatMessagesAdapter.createBubbleDrawable(
            adapter = adapter,
            isOutgoing = true,
            showTail = !isLastInGroup
        )
        ChatMessagesAdapter.bindDate(adapter, statusView, item.date)
        // Ordinals 0 and 1 get the accent tint and 2 gets the secondary text colour. Any other
        // ordinal throws, so a new state needs its own branch here.
        when (item.state.ordinal) {
            0 -> {
                FontableTextView.setDrawableResources(statusView, 2131231095, 2)
                statusView.setDrawableTint(accentColor)
            }
            1 -> {
                FontableTextView.setDrawableResources(statusView, 2131231096, 2)
                statusView.setDrawableTint(accentColor)
            }
            2 -> {
                FontableTextView.setDrawableResources(statusView, 2131231094, 2)
                statusView.setDrawableTint(adapter.secondaryTextColor)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
