package unnamed

/**
 * A row of the order screen's list of order settings; [itemType] tells which setting it shows.
 */
abstract class OrderSettingsItem {
    abstract val itemType: CarouselItemType
}
