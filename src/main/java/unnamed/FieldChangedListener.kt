package unnamed

/**
 * What the delivery address list calls when a field of a row is edited: the row's position, the
 * field, and the new text (null when the text is not a usable value).
 */
typealias FieldChangedListener = (Int, DeliveryField, String?) -> Unit
