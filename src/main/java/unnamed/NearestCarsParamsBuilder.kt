package unnamed

/**
 * Builds the nearest-cars query for a map point (MainPresenter's and StartupManager's
 * nearestCarsParamsBuilder): the point, its city, the draft's tariff as the car type and the
 * services to show (null for all). The has_calc flags and counts are not set from the client.
 */
class NearestCarsParamsBuilder(
    val activeOrdersInteractor: ActiveOrdersInteractor,
    val preparingOrderInteractor: PreparingOrderInteractor,
    val tariffsInteractor: TariffManager,
) {
    fun build(point: GeoPoint2, cityId: Int, services: Set<ServiceType>?): CityFilterQuery {
        val tariffId = preparingOrderInteractor.orderDraft.tariff.tariffId()
        return CityFilterQuery(point, cityId, false, 0, false, 0, tariffId, emptySet<Int>(), services)
    }
}
