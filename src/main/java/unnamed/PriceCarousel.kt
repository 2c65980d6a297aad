package unnamed

/** A row of the order screen's list that shows its price variants in a nested carousel. */
internal class PriceCarousel(val type: CarouselItemType, val items: List<PriceVariant>) : OrderSettingsItem() {
    override val itemType: CarouselItemType
        get() = type
}
