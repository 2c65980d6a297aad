/*
 * Pairs a tariff with its display price and a selected flag that can change.
 */
package unnamed

class SelectableTariff(
        val tariff: Tariff,
        val price: String,
        var selected: Boolean
) : SelectableItemBase()
