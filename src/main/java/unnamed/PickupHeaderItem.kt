package unnamed

/** The first row of the pickup panel's list. */
class PickupHeaderItem : ListItem()
