/*
 * Creates the order options fragment. Only EDIT mode gets an arguments Bundle, holding the
 * template flag, tariff, selected option ids, optional city and countable options; any other mode
 * returns the fragment without arguments.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import java.util.ArrayList
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsFragment

object OrderOptionsFactory {
	fun createOptionsFragment(
		mode: OrderOptionsMode,
		cityId: Int?,
		tariffId: Int,
		selectedOptionIds: IntArray,
		countableOptions: Set<Parcelable>,
	): OrderOptionsFragment {
		val fragment: OrderOptionsFragment = OrderOptionsFragment()
		if (mode === OrderOptionsMode.EDIT) {
			val arguments: Bundle = Bundle()
			arguments.putBoolean("ARG_MODE_ORDER_TEMPLATE", true)
			arguments.putInt("ARG_TARIFF_ID", tariffId)
			arguments.putIntArray("ARG_SELECTED_OPTIONS_IDS", selectedOptionIds)
			// A null cityId leaves ARG_CITY_ID out of the bundle entirely.
			if (cityId != null) {
				arguments.putInt("ARG_CITY_ID", cityId)
			}
			// The set is copied because putParcelableArrayList takes an ArrayList; element order
			// follows the set's iteration order.
			arguments.putParcelableArrayList("ARG_COUNTABLE_OPTIONS", ArrayList(countableOptions))
			fragment.setArguments(arguments)
		}
		return fragment
	}
}
