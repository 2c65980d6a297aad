/*
 * Emits a single Unit signal into the selector's pointsFlow.
 */
package unnamed

suspend fun DeliveryPointSelector.emitUnit() {
    pointsFlow.emit(Unit)
}
