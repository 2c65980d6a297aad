/*
 * Gives each car class its tab title by choosing a string resource in a when over the enum and
 * resolving it through the caller's context, so the text follows the device locale.
 */
package unnamed

import android.content.Context
import ru.seltetia.cydera.R

/** Tab titles of the car classes on the tariff pickers. */
object CarClassTitles {
    /**
     * The when has no else branch, so adding a CarClass constant stops compilation here until it
     * is given a title resource.
     */
    fun getTitle(carClass: CarClass, context: Context): String = context.getString(
        when (carClass) {
            CarClass.TAXI -> R.string.car_class_taxi
            CarClass.KIDS -> R.string.car_class_kids
            CarClass.COURIER -> R.string.car_class_courier
            CarClass.INTERCITY -> R.string.car_class_intercity
            CarClass.GRUZ -> R.string.car_class_gruz
            CarClass.FOR_BUSINESS -> R.string.car_class_for_business
            CarClass.VAN -> R.string.car_class_van
            CarClass.PREMIUM -> R.string.car_class_premium
            CarClass.BUS -> R.string.car_class_bus
            CarClass.TOW_TRUCK -> R.string.car_class_tow_truck
            CarClass.MOVERS -> R.string.car_class_movers
        }
    )
}
