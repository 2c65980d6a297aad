/*
 * Pairs each row binding with a typed bind method. Each holder passes its adapter, binding and
 * mode up to ChatMessageViewHolder and forwards bind to bindOutgoing or bindIncoming there. The
 * type of bind's parameter limits outgoing holders to Outgoing messages at compile time. The date
 * holder only keeps its binding for the adapter to fill.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

/*
 * The rows of ChatMessagesAdapter. Mode 1 marks the outgoing rows and 0 the incoming ones, as
 * ChatMessageViewHolder reads it; outgoing rows bind Outgoing messages, incoming rows any message.
 */

class OutgoingTextViewHolder(adapter: ChatMessagesAdapter, binding: ChatMessageOutgoingTextBinding, mode: Int) :
    ChatMessageViewHolder(adapter, binding, mode) {
    /**
     * Taking Outgoing rather than ChatMessage means a message that came in cannot be bound here.
     */
    fun bind(item: Outgoing) = bindOutgoing(item)
}

class IncomingTextViewHolder(adapter: ChatMessagesAdapter, binding: ChatMessageIncomingTextBinding, mode: Int) :
    ChatMessageViewHolder(adapter, binding, mode) {
    fun bind(item: ChatMessage) = bindIncoming(item)
}

class OutgoingImageViewHolder(adapter: ChatMessagesAdapter, binding: ChatMessageOutgoingImageBinding, mode: Int) :
    ChatMessageViewHolder(adapter, binding, mode) {
    fun bind(item: Outgoing) = bindOutgoing(item)
}

class IncomingImageViewHolder(adapter: ChatMessagesAdapter, binding: ChatMessageIncomingImageBinding, mode: Int) :
    ChatMessageViewHolder(adapter, binding, mode) {
    fun bind(item: ChatMessage) = bindIncoming(item)
}

class OutgoingFileViewHolder(adapter: ChatMessagesAdapter, binding: ChatMessageOutgoingFileBinding, mode: Int) :
    ChatMessageViewHolder(adapter, binding, mode) {
    fun bind(item: Outgoing) = bindOutgoing(item)
}

class IncomingFileViewHolder(adapter: ChatMessagesAdapter, binding: ChatMessageIncomingFileBinding, mode: Int) :
    ChatMessageViewHolder(adapter, binding, mode) {
    fun bind(item: ChatMessage) = bindIncoming(item)
}

/** A date row. */
class DateViewHolder(val binding: ChatMessageDateBinding) : RecyclerView.ViewHolder(binding.root)
