package unnamed

/** A skeleton row of the pickup panel's list while its addresses load. */
class LoadingItem : ListItem()
