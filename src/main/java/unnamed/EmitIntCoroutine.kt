/*
 * Emits count to resultFlow as a ResultCode; a null count throws.
 */
package unnamed

internal suspend fun PreparingOrderInteractorImpl.emitCount(request: DeliveryHelp, count: Int?) {
    val requestId = request.id
    resultFlow.emit(ResultCode(count!!))
}
