/*
 * Maps vehicle, demand and address-tab values to drawable resource ids, returning 0 where no icon
 * applies. Vehicle icons pick a taxi or non-taxi drawable from the service's vehicle type and fall
 * back to the app brand when that type is unknown. getVehicleIcon feeds a ServiceType into the
 * same lookup. Tab icons come from fixed tabs or from a category's ordinal, and the shared
 * instance also supplies payment icons.
 */
package unnamed

import kotlin.NoWhenBranchMatchedException
import ru.seltetia.cydera.R

class VehicleIconMapper(i: Int) : BaseDataWrapper(i) {

    companion object {
        val instance = VehicleIconMapper(6)

        /** The icon of a payment row, as the mapper's instance gives it. */
        fun iconForPayment(payment: PaymentInfo): IconState = instance.iconForPayment(payment)

        fun resolveVehicleIcon(serviceType: VehicleType?, icon: VehicleIcon): Int {
            // Without a known service type the app flavor decides which icon set is used
            val type = serviceType ?: if (AppConfig.flavor.brand == Brand.SELTETIA) VehicleType.TAXI else VehicleType.GRUZ

            // Each listed truck icon has a taxi and a non-taxi drawable; icons not listed return
            // 0.
            return when (icon) {
                VehicleIcon.TRUCK_FULLY_LOADED -> if (type == VehicleType.TAXI) R.drawable.icon_fully_loaded_truck_taxi else R.drawable.icon_fully_loaded_truck

                VehicleIcon.TRUCK_INTERCITY -> if (type == VehicleType.TAXI) R.drawable.icon_intercity_truck_taxi else R.drawable.icon_intercity_truck

                VehicleIcon.TRUCK_LEGAL -> if (type == VehicleType.TAXI) R.drawable.icon_legal_truck_taxi else R.drawable.icon_legal_truck

                VehicleIcon.TRUCK_MOVEMENT -> if (type == VehicleType.TAXI) R.drawable.icon_movement_truck_taxi else R.drawable.icon_movement_truck

                VehicleIcon.TRUCK_NARROW_BODY -> if (type == VehicleType.TAXI) R.drawable.icon_narrow_body_truck_taxi else R.drawable.icon_narrow_body_truck

                VehicleIcon.TRUCK_NARROW_BODY2 -> if (type == VehicleType.TAXI) R.drawable.icon_narrow_body_truck2_taxi else R.drawable.icon_narrow_body_truck2

                VehicleIcon.TRUCK_OPEN_BODY -> if (type == VehicleType.TAXI) R.drawable.icon_open_body_truck_taxi else R.drawable.icon_open_body_truck

                VehicleIcon.TRUCK_REFRIGERATOR_FROZEN -> if (type == VehicleType.TAXI) R.drawable.icon_refrigerator_frozen_truck_taxi else R.drawable.icon_refrigerator_frozen_truck

                else -> 0
            }
        }

        /**
         * A null ServiceType passes a null vehicle type, so the brand fallback applies.
         */
        fun getVehicleIcon(type: ServiceType?, icon: VehicleIcon) = resolveVehicleIcon(type?.vehicleType, icon)

        /**
         * Demand types other than HIGH and LOW get 0.
         */
        fun getDemandIcon(demandType: DemandType): Int {
            return when (demandType) {
                DemandType.HIGH -> R.drawable.ic_la_taxi_demand_white_tab
                DemandType.LOW -> R.drawable.ic_la_truck_demand_white_tab
                else -> 0
            }
        }

        /**
         * Favorite and history tabs have fixed icons; category tabs are resolved below.
         */
        fun getTabIcon(tab: FastAddressTab): Int {
            return when (tab) {
                FavoriteTab -> R.drawable.ic_la_favorites_white_tab
                HistoryTab -> R.drawable.ic_la_recents_white_tab
                is CategoryTab -> {
                    // Icons depend on the category's ordinal, so reordering that enum changes
                    // them; ordinals above 12 throw NoWhenBranchMatchedException.
                    when (tab.category.ordinal) {
                        0, 12 -> R.drawable.ic_la_list_white_tab

                        // The icon switches to ic_la_house_multi only while
                        // ActiveServiceTracker.currentServiceId equals 29.
                        1 -> if (ActiveServiceTracker.currentServiceId == 29) {
                            R.drawable.ic_la_house_multi
                        } else {
                            R.drawable.ic_la_work
                        }
                        2 -> R.drawable.ic_la_map_pin_white_tab
                        3 -> R.drawable.ic_la_train
                        4 -> R.drawable.ic_la_plane_middle
                        5 -> R.drawable.ic_la_ferry_white_tab
                        6 -> R.drawable.ic_la_school
                        7 -> R.drawable.ic_la_theater
                        8 -> R.drawable.ic_la_hiking
                        9 -> R.drawable.ic_la_shopping_bag
                        10 -> R.drawable.ic_la_cafe
                        11 -> 2131231123
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
        }

    }
}
