package unnamed

/** Base of the rows that the pickup panel's and tariff pages' lists show. */
abstract class ListItem
