package unnamed

import kotlinx.coroutines.delay

/**
 * Update current tracking order
 */
class TrackingSyncLambda(
		val items: List<TgfOrder>,
		val owner: OrderManager
) {
	suspend operator fun invoke() {
		// Checked before the mode, so an empty list leaves tracking even when it is not active.
		if (items.isEmpty()) {
			// Нет текущих заказов
			owner.setMode(OrderProcessingState.PREPARING)
			return
		}
		
		if (OrderManager.mode != OrderProcessingState.TRACKING) {
			// Отслеживание не активно
			return
		}
		
		val orderNotFinished: TgfOrder? = OrderManager.currentTrackingOrder
		if (orderNotFinished == null) {
			// Выбираем ордер для отслеживания
			val trackedOrders: TgfOrder? = owner.pickTrackingOrder(items)
			if (trackedOrders != null) {
				owner.startTracking(trackedOrders)
			} else {
				owner.setMode(OrderProcessingState.PREPARING)
			}
			return
		}
		// when current tracking order changed status
		val updatedTrackingOrder = items.firstOrNull { order -> order.orderId == orderNotFinished.orderId }
		// An order missing from items or no longer active falls through to picking another.
		if (updatedTrackingOrder != null && updatedTrackingOrder!!.status.isActive()) {
			// Заказ ещё активен - продолжим отслеживание
			owner.startTracking(updatedTrackingOrder)
			return
		}
		// Проверяем статус заказа среди ожидающих
		val hasOrderBeenDismissed = ActiveOrdersInteractor.pendingOrders.firstOrNull { order -> order.orderId == orderNotFinished.orderId }
		// Reported once while snapshotReported stays set, and only if the order is found among
		// pending orders as inactive; an order absent there is not reported.
		if (hasOrderBeenDismissed?.status?.isActive() == false && !OrderManager.snapshotReported) {
			// Сообщаем, что заказ больше не активен
			OrderManager.snapshotReported = true
			owner.publishOrder(orderNotFinished, OrderManager.trackingSnapshot)
			delay(25)
		}
		// Выбираем другой заказ для отслеживания
		val newTrackedOrder = owner.pickTrackingOrder(items)
		if (newTrackedOrder != null) {
			owner.startTracking(newTrackedOrder)
		} else {
			// Не осталось заказов для отслеживания
			owner.setMode(OrderProcessingState.PREPARING)
		}
	}
}
