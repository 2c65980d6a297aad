package unnamed

/** A row of the order-template editor's list: a section title or one of the order's fields. */
abstract class ListItemBase
