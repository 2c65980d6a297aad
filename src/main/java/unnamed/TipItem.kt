package unnamed

/**
 * A row of the after-trip tips list (RouteListAdapter mode 2): an amount offered by the city
 * (CitySettingsManager.getRangeOptions), or the TipHeader row after them, which RouteListAdapter
 * labels with its fixed string.
 */
sealed class TipItem

class TipAmount(val value: Int) : TipItem()

object TipHeader : TipItem()
