package unnamed

/*
 * Library selectors moved verbatim out of ResponseMapperFunction (rule 3): selector 3 is Room's
 * InvalidationTracker observer notification, selector 4 (with its constructor, written here as a
 * factory function) a kotlinx.coroutines completion handler reference. Nothing in the app builds
 * them. Needs CachedCheck (lock, observers) and ThrowableHandler.
 *
 * Also two app selectors that nothing in the app builds (invokeUnbuiltSelector): 11, the rating
 * result of NotificationOrderHasCompletedActivity's dialog (the activity rates through
 * OrderRatingCallback), and the former else branch, the row click of OrderDetailsAdapter, which
 * nothing constructs. Needs DialogState, DialogDismissed, DialogRated, CompletedOrderActions,
 * orderActions/orderAnalytics/orderCityId on the activity, OrderDetailsPresenter.openSection,
 * OrderDetailsSection, viewState.showRoute and route.pointsCount.
 */

import kotlin.concurrent.withLock
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderHasCompletedActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

/**
 * A reference to ThrowableHandler.invoke(Throwable), fixed to the selector-4 branch.
 */
internal fun ResponseMapperFunction(handler: ThrowableHandler) = ResponseMapperFunction(
        1, handler, ThrowableHandler::class.java, "invoke", "invoke(Ljava/lang/Throwable;)V", 0, 4
    )

internal fun ResponseMapperFunction.invokeLibrarySelector(p1: Any?): Any? {
        return when (selector) {
            3 -> run {
                p1 as Set<*>
                val receiver = this.receiver as CachedCheck
                // Observers are copied under the lock so the check below runs without holding it.
                val observers = receiver.lock.withLock {
                    receiver.observers.values.toList()
                }
                if (observers.isNotEmpty()) {
                    // notifying an observer about the invalidated table ids always fails
                    throw NullPointerException()
                }
                Unit
            }
            4 -> run {
                val receiver = this.receiver as ThrowableHandler
                receiver.invoke(p1 as Throwable?)
                Unit
            }
            else -> throw IllegalArgumentException()
        }
}

internal fun ResponseMapperFunction.invokeUnbuiltSelector(p1: Any?): Any? {
        return when (selector) {
            11  -> run {
                val receiver = this.receiver as NotificationOrderHasCompletedActivity
                // A dismissed dialog sends a null rating, so the order is still reported, just
                // without a score.
                val rating = when (val state = p1 as DialogState) {
                    DialogDismissed -> null
                    is DialogRated -> state.rating
                }
                // The action helper is built on first use and then reused across calls.
                if (receiver.orderActions == null) {
                    receiver.orderActions = CompletedOrderActions(receiver, receiver.orderRepository, receiver.orderAnalytics)
                }
                receiver.orderActions?.rateOrder(receiver.orderId, receiver.orderCityId, rating, false)
                Unit
            }
            else -> run {
                val receiver = this.receiver as OrderDetailsPresenter
                val item = p1 as AdapterCategory
                // Dispatch is by the category's ordinal, so reordering AdapterCategory changes
                // which section opens. Ordinals past 5 throw.
                when (item.ordinal) {
                    0 -> {
                        val order = receiver.order
                        // The route is shown only for a loaded order that has at least one route
                        // point.
                        if (order != null && order.route.pointsCount > 0) {
                            receiver.viewState.showRoute(order.cityId, order.id)
                        }
                    }
                    1 -> receiver.openSection(OrderDetailsSection.PAYMENT_TYPE)
                    2 -> receiver.openSection(OrderDetailsSection.TARIFF)
                    3 -> receiver.openSection(OrderDetailsSection.OPTIONS_1)
                    4 -> receiver.openSection(OrderDetailsSection.DATE)
                    5 -> receiver.openSection(OrderDetailsSection.MOVERS)
                    else -> throw NoWhenBranchMatchedException()
                }
                Unit
            }
        }
}
