/*
 * Decides whether a promo code applies to a city, a service and an optional set of tariffs. An
 * empty allowed list means there is no restriction.
 */
package unnamed

fun PromoCodeEntity.matchesService(cityId: Int, service: ServiceType): Boolean {
    return matchesTariffs(cityId, service, emptySet())
}

fun PromoCodeEntity.matchesTariffs(
    cityId: Int,
    service: ServiceType,
    tariffIds: Set<Int>,
): Boolean {
    if (allowedCityIds.isNotEmpty() && cityId !in allowedCityIds) return false
    if (allowedServices.isNotEmpty() && service !in allowedServices) return false
    // Otherwise every requested tariff must be allowed, so {1,2} within {1,2,3} passes.
    if (tariffIds.isEmpty() || allowedTariffIds.isEmpty()) return true
    return allowedTariffIds.containsAll(tariffIds)
}
