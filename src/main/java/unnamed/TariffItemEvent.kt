/*
 * Wraps one CarouselItemType in a ListItemBase subtype so it can be passed as a list item.
 */
package unnamed

class TariffItemEvent(val item: CarouselItemType) : ListItemBase()
