/*
 * Records a lead request for the given address. It combines the current order state's tariff,
 * options and time with whether the account has a user, whether the time is near, and a tariff
 * summary.
 */
package unnamed

suspend fun profileSyncCoroutine(obj: OrderCoordinator, leadRequest: AddressEntity) {
    val stateSource = obj.stateSource
    val state = OrderStateRepository.state
    val orderTime = state.orderTime
    // The cast below requires stateSource to be an OrderStateRepository, or this throws.
    obj.leadRepository.addLeadRequest(
        leadRequest.location,
        state.tariff.id(),
        state.options.ids,
        orderTime.calendar(),
        (stateSource as OrderStateRepository).account().user() != null,
        (orderTime as? NearTime)?.isNear() == true,
        TariffSummary.buildTariffSummary(
            leadRequest.location,
            obj.summarySource,
            stateSource,
            obj.summarySettings
        )
    )
}
