package unnamed

/** A row of the tariff choice list that the user can select. */
abstract class SelectableItemBase
