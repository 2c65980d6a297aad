package unnamed

/** A row of the order details list (OrderDetailsAdapter): a header (TextMessagePart) or a name and value (NameValuePair, HeaderField). */
abstract class MessagePart
