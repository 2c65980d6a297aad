package unnamed

import android.content.Context

/**
 * Builds the pickup panel's tariff pages and rows: the car classes to show, a tariff's row with its
 * price labels, and the movers options' selection and cost.
 */
class PickupTariffsUtils(
    val context: Context,
    val preparingOrderInteractor: PreparingOrderInteractor,
    val tariffsInteractor: TariffManager,
    val moversOptions: MoversUiUtils,
    val cityRepository: CityRepository,
    val settingsProvider: CitySettingsManager,
) {
    /**
     * Returns null when no price exists for the given type and count. Zone prices (estimates) are
     * wrapped in the string resource instead of being shown bare.
     */
    fun getMoversCost(i: Int, gp: DriverHelpType): String? {
        val b = context
        val r1 = PriceCalculationManager.getOrderMoversPrice(preparingOrderInteractor.priceInteractor, gp, i)
        if (r1 != null) {
            val moneyAmount = r1.value
            if (r1.fromZone) {
                return b.resources.getString(2131887639, PriceFormatter(b, moneyAmount).format())
            }
            return PriceFormatter(b, moneyAmount).format()
        }
        return null
    }

    /**
     * toMutableList copies the manager's list, so adding MOVERS never changes d.sortedCategories.
     * The list is re-sorted only when MOVERS was actually added.
     */
    /** The car classes the pickup panel shows as tabs (MainPickupPresenter). */
    fun availableCarClasses(): List<CarClass> = getAvailablePages()

    fun getAvailablePages(): List<CarClass> {
        val d = tariffsInteractor
        if (!d.isLoaded) {
            d.load()
        }
        val list = d.sortedCategories.toMutableList()
        if (AppConfig.flavor == AppFlavor.CYDERA) {
            val q = CarClass.MOVERS
            if (!list.contains(q)) {
                list.add(q)
                val wa = CallbackDispatcher4(this, 13)
                list.sortWith { first, second -> wa.invoke(first, second) as Int }
            }
        }
        return list
    }

    fun getTariffLabels(t: Tariff): FeatureCardBinding {
        val b: Context = context
        val k = isPriceLoading(t.carInfo().vehicleType)
        var wj: DemandType? = null
        // While the price of this vehicle type loads, there are no price, old-price or demand labels.
        if (k) {
            return FeatureCardBinding(null, null, null, 19)
        }
        val a = preparingOrderInteractor.priceInteractor.getPriceForOrder(t.key())
        val s: String
        var s2: String? = null
        if (a != null) {
            val e = PriceFormatter(b, a.amountScale)
            PriceFormatter.applyType(e, a.discountMode())
            s = e.format()
        } else {
            // Without a per-tariff price, the base price is shown through the same string resource
            // as estimates.
            s = b.resources.getString(2131887639, PriceFormatter(b, t.basePrice.toInt()).format())
        }
        // A crossed-out old price is shown only when no discount mode applies and the old price is
        // strictly greater than the current one.
        if (a != null && a.discountMode() == DiscountMode.NONE) {
            // The price is the charged amount and the old price the fake price of the quote.
            val d = a.tokenDecimals
            if (d > a.amountScale) {
                s2 = PriceFormatter(b, d).format()
            }
        }
        if (a != null) {
            wj = a.demandType
        }
        return FeatureCardBinding(s, s2, wj, 19)
    }

    /** The id of the tariff a reference tariff orders. */
    fun getBaseTariffId(tariff: ReferenceTariff): Int = tariff.referenceId

    fun toListItem(t: Tariff): PickupTariffItem {
        val k = isPriceLoading(t.carInfo().vehicleType)
        // While the price loads, ca is null, so all three labels in the item are null.
        val ca = if (k) null else getTariffLabels(t)
        return PickupTariffItem(
            t,
            isTariffSelected(t),
            k,
            ca?.first as String?,
            ca?.second as String?,
            ca?.third as DemandType?,
        )
    }

    /** True while the order's vehicle type is [c] and its price calculation is loading. */
    fun isPriceLoading(c: VehicleType): Boolean {
        return preparingOrderInteractor.let { it.orderDraft.service.serviceType().vehicleType === c && it.priceInteractor.getCalculationState() is CalculationLoading }
    }

    fun isTariffSelected(tariff: Tariff): Boolean {
        // This compares against the shared static selection, not any state held by this helper.
        return PreparingOrderInteractorImpl.bookingState.tariff.tariffId() == tariff.code()
    }

    /**
     * Types are compatible when both counts are at least 6, or when type and count match exactly.
     */
    fun isMoversItemSelected(type: DriverHelpType, i: Int, selectedType: DriverHelpType, i1: Int): Boolean {
        // For example, counts 6 and 9 match whatever the types are; 3 and 3 match only when
        // both arguments are the identical type instance (=== is used); 3 and 4 never match.
        return i >= 6 && i1 >= 6 || type === selectedType && i == i1
    }
}
