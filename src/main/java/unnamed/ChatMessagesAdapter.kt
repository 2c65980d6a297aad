/*
 * Feeds a RecyclerView with the chat rows in `items` and maps each row to one of nine view types.
 * The type depends on direction (Outgoing or IncomingEvent) and payload (TranslatedText,
 * BitmapFileKey, LinkContent, FileContent), with CalendarDataPoint giving date rows.
 * onCreateViewHolder passes the adapter itself into each message holder, so holders can call
 * bindFileContent, createBubbleDrawable, bindDate and onItemClick for shared formatting and
 * clicks. Colors, the corner radius and the RTL flag are read from the activity once, at
 * construction. onItemClick can only resolve a row after onAttachedToRecyclerView has stored the
 * RecyclerView.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.chat.ChatActivity

class ChatMessagesAdapter(
    val activity: ChatActivity,
    val chatType: ChatType,
    val driversInteractor: DriversInteractor,
    val onClick: (Long) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * Positions from getItemViewType, onBindViewHolder and onItemClick index straight into this
     * list, so whoever changes it must also send the matching notify call.
     */
    val items = ArrayList<ChatMessage>()
    val bubbleCornerRadius = activity.resources.getDimension(R.dimen.chat_bubble_radius)
    val bubbleBgOutgoing = activity.getColor(R.color.chat_bubble_bg_outgoing)
    val bubbleBgIncoming = activity.getColor(R.color.chat_bubble_bg_incoming)

    private val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    val dateFormat2 = DateFormatter("HH:mm")

    /**
     * Read once, so a layout direction change only takes effect in a new adapter;
     * createBubbleDrawable uses it to mirror the tail corner.
     */
    val isRtl = activity.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    val colorAccent = activity.getColor(R.color.accent)
    val colorOnSurfaceVariant = activity.getColor(R.color.colorOnSurfaceVariant)
    val colorLink = activity.getColor(R.color.chat_link)
    val colorError = activity.getColor(R.color.colorError)

    var filterText: String? = null

    var currentQuery = ""

    var isLoading = false

    /**
     * Issues one notifyItemChanged per matching row, and only for DataHolder items whose data is
     * TranslatedText, so those rows rebind; all other rows are left alone.
     */
    fun refreshLoadingItems() {
        items.forEachIndexed { index, chatMessageItem ->
            if (chatMessageItem is DataHolder && chatMessageItem.data is TranslatedText) {
                notifyItemChanged(index)
            }
        }
    }

    fun bindFileContent(binding: ChatFileContentBinding, file: FileContent) {
        binding.loremIpsumPlus.text = file.fileName
        val fileSuffix = file.extension.uppercase(Locale.ROOT)
        val size = file.fileSize
        // Each unit step divides by 1024, for example 512 gives "512 B", 1536 gives 1.5 passed to
        // formatDecimal plus " Kb", and 3145728 gives 3072 Kb, then 3.0 plus " Mb". Anything from
        // 1024 Mb upward is divided once more and shown in Gb, which is the largest unit.
        val fileSize = if (size < 1024L) {
            "$size B"
        } else {
            // Float division keeps the fraction that formatDecimal rounds to one digit; integer
            // division would drop it.
            val kilobytes = size / 1024.0f
            if (kilobytes < 1024.0f) {
                NumberFormatUtils.formatDecimal(kilobytes.toDouble(), 1) + " Kb"
            } else {
                val megabytes = kilobytes / 1024
                if (megabytes < 1024.0f) {
                    NumberFormatUtils.formatDecimal(megabytes.toDouble(), 1) + " Mb"
                } else {
                    NumberFormatUtils.formatDecimal((megabytes / 1024).toDouble(), 1) + " Gb"
                }
            }
        }
        // Empty parts are dropped before joining with a space, so a file with no extension shows
        // only its size, as in "1.5 Kb" rather than " 1.5 Kb".
        val details = arrayOf(fileSuffix, fileSize).filter { it.isNotEmpty() }.joinToString(" ")
        if (details.isNotEmpty()) {
            binding.loremIpsum.visibility = View.VISIBLE
            binding.loremIpsum.text = details
        } else {
            binding.loremIpsum.visibility = View.GONE
        }
        binding.progressView.visibility = if (file.isInProgress) View.VISIBLE else View.GONE
        // The icon depends only on whether the local file reference is null; the two resource IDs
        // are written as literals.
        binding.iconImageView.setImageResource(if (file.file == null) 2131231115 else 2131231132)
    }

    /**
     * Builds a new drawable on each call. In LTR, outgoing bubbles get the outgoing color with the
     * bottom-right corner, and incoming bubbles get the incoming color with the bottom-left
     * corner. In RTL the corners are mirrored.
     */
    fun createBubbleDrawable(
        isOutgoing: Boolean,
        showTriangle: Boolean
    ): TextureHandle {
        val isRtl = isRtl
        return if (isOutgoing) {
            TextureHandle(
                if (isRtl) BubbleCorner.BOTTOM_LEFT else BubbleCorner.BOTTOM_RIGHT,
                bubbleCornerRadius,
                bubbleBgOutgoing
            ).also {
                if (showTriangle) {
                    it.showTriangle = true
                    // Setting the flag alone does not repaint, so the drawable is invalidated
                    // after the triangle is switched on.
                    it.invalidateSelf()
                }
            }
        } else {
            TextureHandle(
                if (isRtl) BubbleCorner.BOTTOM_RIGHT else BubbleCorner.BOTTOM_LEFT,
                bubbleCornerRadius,
                bubbleBgIncoming
            ).also {
                if (showTriangle) {
                    it.showTriangle = true
                    it.invalidateSelf()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Even codes are outgoing and odd codes are incoming: 0/1 text, 2/3 image, 4/5 link, 6/7 file,
     * and 8 for a date row. These codes must stay in step with onCreateViewHolder. The when
     * expressions have no else branch, so the compiler requires these cases to cover every
     * subtype.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            is Outgoing -> {
                when (item.data) {
                    is TranslatedText -> 0
                    is BitmapFileKey -> 2
                    is LinkContent -> 4
                    is FileContent -> 6
                }
            }
            is IncomingEvent -> {
                when (item.data) {
                    is TranslatedText -> 1
                    is BitmapFileKey -> 3
                    is LinkContent -> 5
                    is FileContent -> 7
                }
            }
            is CalendarDataPoint -> 8
        }
    }

    var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Kept for onItemClick, which needs it to turn a clicked child view back into an adapter
        // position.
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * Link types 4 and 5 reuse the text layouts and holders, so links show inside a text bubble.
     * Outgoing holders get 1 and incoming holders get 0 as their third argument. Any unknown code
     * falls back to an incoming text row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val binding = ChatMessageOutgoingTextBinding.inflate(inflater, parent, false)
                return OutgoingTextViewHolder(this, binding, 1)
            }
            1 -> {
                val binding = ChatMessageIncomingTextBinding.inflate(inflater, parent, false)
                return IncomingTextViewHolder(this, binding, 0)
            }
            2 -> {
                val binding = ChatMessageOutgoingImageBinding.inflate(inflater, parent, false)
                return OutgoingImageViewHolder(this, binding, 1)
            }
            3 -> {
                val binding = ChatMessageIncomingImageBinding.inflate(inflater, parent, false)
                return IncomingImageViewHolder(this, binding, 0)
            }
            4 -> {
                val binding = ChatMessageOutgoingTextBinding.inflate(inflater, parent, false)
                return OutgoingTextViewHolder(this, binding, 1)
            }
            5 -> {
                val binding = ChatMessageIncomingTextBinding.inflate(inflater, parent, false)
                return IncomingTextViewHolder(this, binding, 0)
            }
            6 -> {
                val binding = ChatMessageOutgoingFileBinding.inflate(inflater, parent, false)
                return OutgoingFileViewHolder(this, binding, 1)
            }
            7 -> {
                val binding = ChatMessageIncomingFileBinding.inflate(inflater, parent, false)
                return IncomingFileViewHolder(this, binding, 0)
            }
            8 -> {
                val binding = ChatMessageDateBinding.inflate(inflater, parent, false)
                return DateViewHolder(binding)
            }
            else -> {
                val binding = ChatMessageIncomingTextBinding.inflate(inflater, parent, false)
                return IncomingTextViewHolder(this, binding, 0)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Outgoing holders bind only when the item is an Outgoing message. Incoming holders
        // receive the item unchecked.
        when (holder) {
            is OutgoingTextViewHolder -> (item as? Outgoing)?.let { holder.bind(it) }
            is IncomingTextViewHolder -> holder.bind(item)
            is OutgoingImageViewHolder -> (item as? Outgoing)?.let { holder.bind(it) }
            is IncomingImageViewHolder -> holder.bind(item)
            is OutgoingFileViewHolder -> (item as? Outgoing)?.let { holder.bind(it) }
            is IncomingFileViewHolder -> holder.bind(item)
            is DateViewHolder -> (item as? CalendarDataPoint)?.let {
                // Date rows show the CalendarDataPoint's own text and do not go through bindDate.
                holder.binding.fontTextView.text = it.data.text
            }
        }
    }

    fun onItemClick(view: View) {
        // Gives NO_POSITION when the adapter is detached or the view is not a bound child.
        // getOrNull then guards against the list having shrunk since layout, so onClick only ever
        // receives the id of a row that exists.
        val position = recyclerView?.getChildAdapterPosition(view) ?: RecyclerView.NO_POSITION
        if (position != RecyclerView.NO_POSITION) {
            val item = items.getOrNull(position) ?: return
            onClick(item.id)
        }
    }

    fun bindDate(textView: TextView, date: Calendar) {
        // Driver chats show the time alone, as HH:mm. Other chats compare the date with the
        // current time, read on each call. For example, yesterday at 09:30 becomes the date_time
        // string filled with the yesterday label and "09:30", while a date three days ago at 14:05
        // uses the "dd MMM, HH:mm" pattern.
        textView.text = when (chatType) {
            ChatType.DRIVER -> {
                AndroidUtils.formatDate(dateFormat2, date)
            }
            else -> {
                val now = Calendar.getInstance()
                val dayRelative = date.relativeDayOf(now)
                if (!dayRelative.isOneOf(RelativeDay.TODAY, RelativeDay.TOMORROW, RelativeDay
                        .YESTERDAY)) {
                    AndroidUtils.formatDate(DateFormatter("dd MMM, HH:mm"), date)
                } else {
                    val dateRelative = when (dayRelative) {
                        RelativeDay.TODAY -> {
                            activity.getString(R.string.today)
                        }
                        RelativeDay.TOMORROW -> {
                            activity.getString(R.string.tomorrow)
                        }
                        RelativeDay.YESTERDAY -> {
                            activity.getString(R.string.yesterday)
                        }
                        else -> ""
                    }
                    activity.getString(
                        R.string.date_time,
                        dateRelative,
                        AndroidUtils.formatDate(DateFormatter("HH:mm"),
                            date))
                }
            }
        }
    }
}
