package unnamed

import androidx.recyclerview.widget.DiffUtil

/**
 * Diff callback shared by several lists; [kind] selects the item type and comparison rules.
 */
class DiffCallback(
    val oldItems: ArrayList<*>,
    val newItems: ArrayList<*>,
    val kind: Int,
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    /**
     * Identity rules per kind: simple and data entries use equals, options match by option or
     * index, places compare fields, and keyed list entries compare keys.
     */
    override fun areItemsTheSame(i: Int, i1: Int): Boolean {
        val oldItem = oldItems.get(i)
        val newItem = newItems.get(i1)
        when (kind) {
            0 -> return (oldItem as SimpleItem) == (newItem as SimpleItem)
            1 -> {
                val oldEntry = oldItem as EntryItem
                val newEntry = newItem as EntryItem
                return if (oldEntry is DataEntryItem && newEntry is DataEntryItem) {
                    oldEntry == newEntry
                } else {
                    // Any header matches any other header. Other mixed pairs match only when they
                    // share a class.
                    oldEntry is HeaderEntryItem && newEntry is HeaderEntryItem ||
                        oldEntry.javaClass == newEntry.javaClass
                }
            }
            2 -> {
                val oldOption = oldItem as OptionItem
                val newOption = newItem as OptionItem
                return if (oldOption is ObjectOptionItem && newOption is ObjectOptionItem) {
                    oldOption.option == newOption.option
                } else if (oldOption is IndexOptionItem && newOption is IndexOptionItem) {
                    oldOption.index == newOption.index
                } else {
                    oldOption.javaClass == newOption.javaClass
                }
            }
            3 -> {
                val oldPlace = oldItem as PlaceItem
                val newPlace = newItem as PlaceItem
                // Address places need equal address text and points within 5e-06. Named places
                // need equal name and value. Any other pair of differing classes is different.
                if (oldPlace is AddressPlaceItem && newPlace is AddressPlaceItem) {
                    // Coordinates count as equal within a small tolerance
                    if (oldPlace.place.address != newPlace.place.address ||
                        !GeoUtils.isWithinTolerance(oldPlace.place.point, newPlace.place.point, 5e-06)
                    ) {
                        return false
                    }
                } else if (oldPlace is PointPlaceItem && newPlace is PointPlaceItem) {
                    return GeoUtils.isWithinTolerance(oldPlace.location.point, newPlace.location.point, 5e-06)
                } else if (oldPlace is NamedPlaceItem && newPlace is NamedPlaceItem) {
                    if (oldPlace.entry.name != newPlace.entry.name || oldPlace.entry.value != newPlace.entry.value) {
                        return false
                    }
                } else if (oldPlace.javaClass != newPlace.javaClass) {
                    return false
                }
                // Reached by matching address or named places and by same-class pairs that have no
                // rule of their own.
                return true
            }
            else -> {
                val oldEntry = oldItem as ListEntry
                val newEntry = newItem as ListEntry
                return if (oldEntry is KeyedListEntry && newEntry is KeyedListEntry) {
                    oldEntry.key == newEntry.key
                } else {
                    oldEntry::class.java == newEntry::class.java
                }
            }
        }
    }

    /**
     * Content checks are coarser than identity. For kinds 0, 3 and the default only the classes
     * are compared, so matching items never rebind.
     */
    override fun areContentsTheSame(i: Int, i1: Int): Boolean {
        val oldItem = oldItems.get(i)
        val newItem = newItems.get(i1)
        return when (kind) {
            0 -> (oldItem as SimpleItem).javaClass == (newItem as SimpleItem).javaClass
            1 -> {
                val oldEntry = oldItem as EntryItem
                val newEntry = newItem as EntryItem
                if (oldEntry is DataEntryItem && newEntry is DataEntryItem) {
                    // Data entries count as unchanged while the item id stays the same, even if
                    // other fields differ.
                    oldEntry.data.item.id == newEntry.data.item.id
                } else {
                    oldEntry is HeaderEntryItem && newEntry is HeaderEntryItem ||
                        oldEntry.javaClass == newEntry.javaClass
                }
            }
            2 -> {
                val oldOption = oldItem as OptionItem
                val newOption = newItem as OptionItem
                if (oldOption is ObjectOptionItem && newOption is ObjectOptionItem) {
                    // Object options compare by option id. Index options compare only by class.
                    oldOption.option.id == newOption.option.id
                } else {
                    oldOption.javaClass == newOption.javaClass
                }
            }
            3 -> (oldItem as PlaceItem).javaClass == (newItem as PlaceItem).javaClass
            else -> (oldItem as ListEntry).javaClass == (newItem as ListEntry).javaClass
        }
    }
}
