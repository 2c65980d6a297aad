package unnamed

/** The header row of TariffAdapter's list, placed above the tariffs that are not available. */
class TariffHeaderItem : SelectableItemBase()
