/*
 * Gives typed access to the views of each chat list row. The inflate methods build a row from its
 * layout and look up its children by id, and the bind methods wrap a content block that is already
 * inflated. The image and file rows find their block under the id chat_message_content and hand it
 * to ChatImageContentBinding.bind or ChatFileContentBinding.bind, so one block type serves both
 * the incoming and the outgoing layout. Each binding only holds the views it found; filling in
 * text, time and pictures happens elsewhere. Incoming rows add the sender's picture, and the
 * incoming text row also adds a translation line.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.AdjustableImageView
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.circular_progress.CircleImageView

/*
 * View bindings of the chat list rows (layouts chat_message_*), which ChatMessagesAdapter inflates
 * and ChatMessageViewHolder binds. The image and file rows include a shared content block.
 */

/** An image bubble (chat_image_content): the picture and the time under it. */
class ChatImageContentBinding(
    private val rootView: LinearLayout,
    val viewImage: AdjustableImageView,
    val viewTvDate: FontableTextView,
) : ViewBinding {
    /**
     * Returns the block's own layout, the same view that bind was given.
     */
    override fun getRoot(): LinearLayout = rootView

    /**
     * bind throws ClassCastException when the view is not a LinearLayout. A child missing by id
     * fails as soon as its null reaches the non-null constructor parameter, so a broken layout
     * shows up at binding time rather than at first use.
     */
    companion object {
        @JvmStatic
        fun bind(view: View): ChatImageContentBinding = ChatImageContentBinding(
            view as LinearLayout,
            view.findViewById(R.id.chat_image_content_image),
            view.findViewById(R.id.chat_image_content_date),
        )
    }
}

/** A file bubble (chat_file_content): icon or progress, file name, size line and time. */
class ChatFileContentBinding(
    private val rootView: FrameLayout,
    val iconImageView: ImageView,
    val progressView: View,
    val loremIpsumPlus: TextView,
    val loremIpsum: TextView,
    val viewTvDate: FontableTextView,
) : ViewBinding {
    /**
     * Returns the FrameLayout that holds the icon or progress view and the text lines.
     */
    override fun getRoot(): FrameLayout = rootView

    /**
     * As with the image block, the cast and the non-null parameters make bind fail at once when
     * the view is not a FrameLayout or lacks one of the five ids.
     */
    companion object {
        /**
         * Arguments follow the constructor order: loremIpsumPlus gets the name view and loremIpsum
         * gets the size line view.
         */
        @JvmStatic
        fun bind(view: View): ChatFileContentBinding = ChatFileContentBinding(
            view as FrameLayout,
            view.findViewById(R.id.chat_file_content_icon),
            view.findViewById(R.id.chat_file_content_progress),
            view.findViewById(R.id.chat_file_content_name),
            view.findViewById(R.id.chat_file_content_details),
            view.findViewById(R.id.chat_file_content_date),
        )
    }
}

/** An outgoing text row: the bubble, its text and its time. */
class ChatMessageOutgoingTextBinding(
    private val rootView: View,
    val content: LinearLayout,
    val viewTvMessage: FontableTextView,
    val viewTvDate: FontableTextView,
) : ViewBinding {
    /**
     * Returns whatever inflate got back from the inflater.
     */
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatMessageOutgoingTextBinding {
            // With attachToParent false this is the new row. With true and a non-null parent, the
            // inflater returns the parent instead, and the lookups below then search the whole
            // parent.
            val root = inflater.inflate(R.layout.chat_message_outgoing_text, parent, attachToParent)
            // The text bubble is a plain LinearLayout found by id, not a shared block, so the text
            // and time views are looked up on the row itself.
            return ChatMessageOutgoingTextBinding(
                root,
                root.findViewById(R.id.chat_message_content),
                root.findViewById(R.id.chat_message_text),
                root.findViewById(R.id.chat_message_date),
            )
        }
    }
}

/** An incoming text row: the sender's picture, the bubble, its text, translation line and time. */
class ChatMessageIncomingTextBinding(
    private val rootView: View,
    val viewUserPic: CircleImageView,
    val content: LinearLayout,
    val viewTvMessage: FontableTextView,
    val viewTvTranslate: FontableTextView,
    val viewTvDate: FontableTextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatMessageIncomingTextBinding {
            val root = inflater.inflate(R.layout.chat_message_incoming_text, parent, attachToParent)
            // The translation line exists only in the incoming layout; the outgoing text binding
            // has no field for it.
            return ChatMessageIncomingTextBinding(
                root,
                root.findViewById(R.id.chat_message_user_pic),
                root.findViewById(R.id.chat_message_content),
                root.findViewById(R.id.chat_message_text),
                root.findViewById(R.id.chat_message_translate),
                root.findViewById(R.id.chat_message_date),
            )
        }
    }
}

/** An outgoing image row. */
class ChatMessageOutgoingImageBinding(
    private val rootView: View,
    val content: ChatImageContentBinding,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatMessageOutgoingImageBinding {
            val root = inflater.inflate(R.layout.chat_message_outgoing_image, parent, attachToParent)
            // The shared block is looked up inside the row and wrapped, so content gives the
            // picture and its time.
            return ChatMessageOutgoingImageBinding(root, ChatImageContentBinding.bind(root.findViewById(R.id.chat_message_content)))
        }
    }
}

/** An incoming image row with the sender's picture. */
class ChatMessageIncomingImageBinding(
    private val rootView: View,
    val viewUserPic: CircleImageView,
    val content: ChatImageContentBinding,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatMessageIncomingImageBinding {
            val root = inflater.inflate(R.layout.chat_message_incoming_image, parent, attachToParent)
            // The sender's picture sits in the row layout outside the shared block, so it is
            // looked up on the row root and not through content.
            return ChatMessageIncomingImageBinding(
                root,
                root.findViewById(R.id.chat_message_user_pic),
                ChatImageContentBinding.bind(root.findViewById(R.id.chat_message_content)),
            )
        }
    }
}

/** An outgoing file row. */
class ChatMessageOutgoingFileBinding(
    private val rootView: View,
    val content: ChatFileContentBinding,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatMessageOutgoingFileBinding {
            val root = inflater.inflate(R.layout.chat_message_outgoing_file, parent, attachToParent)
            // Same shape as the outgoing image row: the file block under chat_message_content is
            // wrapped by ChatFileContentBinding.bind.
            return ChatMessageOutgoingFileBinding(root, ChatFileContentBinding.bind(root.findViewById(R.id.chat_message_content)))
        }
    }
}

/** An incoming file row with the sender's picture. */
class ChatMessageIncomingFileBinding(
    private val rootView: View,
    val viewUserPic: CircleImageView,
    val content: ChatFileContentBinding,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatMessageIncomingFileBinding {
            val root = inflater.inflate(R.layout.chat_message_incoming_file, parent, attachToParent)
            // As in the incoming image row, the picture comes from the row and the icon, name,
            // size and time come from the wrapped block.
            return ChatMessageIncomingFileBinding(
                root,
                root.findViewById(R.id.chat_message_user_pic),
                ChatFileContentBinding.bind(root.findViewById(R.id.chat_message_content)),
            )
        }
    }
}

/** A date row between the messages of two days. */
class ChatMessageDateBinding(
    private val rootView: View,
    val fontTextView: FontableTextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatMessageDateBinding {
            val root = inflater.inflate(R.layout.chat_message_date, parent, attachToParent)
            // The date row holds only its text view; it has no bubble, picture or content block.
            return ChatMessageDateBinding(root, root.findViewById(R.id.chat_message_date_text))
        }
    }
}
