/*
 * Asks the owner's API for a consultation and, on success, stores the consultation id with the
 * time it was saved. If the request factory is not a ConsultationRequestFactory, it returns before
 * any request is built.
 */
package unnamed

internal class ConsultationSyncLambda(
    private val owner: OrderCoordinator,
    private val request: BookingState,
    private val clientInfo: ClientInfo,
    private val deviceInfo: DeviceInfo,
) {
    suspend fun invoke() {
        val storage = owner.storage
        val factory = owner.requestFactory as? ConsultationRequestFactory ?: return

        val apiRequest = factory.buildRequest(
            request,
            request.from,
            request.to,
            request.count,
            clientInfo,
            deviceInfo,
            request.bounds.lower(),
            request.bounds.upper(),
            0,
            null,
            null,
            false,
        )
        // The last stored id goes with the request and is kept if the server sends back an empty
        // one.
        var consultationId = storage.lastConsultationId()
        val result = owner.api.requestConsultation(apiRequest, consultationId)

        if (result.isSuccess()) {
            // A non-empty id from the server replaces the stored one.
            val receivedId = result.consultationId.takeIf { it.length > 0 }
            if (receivedId != null) {
                consultationId = receivedId
            }
            // An unchanged id is saved again here, which refreshes consultationSavedAt on every
            // success that has an id.
            if (consultationId != null && consultationId.length > 0) {
                storage.consultationId = consultationId
                storage.consultationSavedAt = System.currentTimeMillis()
            }
        }
    }
}
