/*
 * Fetches the order's code and, for taxi and truck services, shows a web link built from it in the
 * order details view. Other service kinds, failed requests and empty codes show nothing.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

internal class OrderLinkCoroutine(
    private val presenter: OrderDetailsPresenter,
    private val orderId: Long,
    private val serviceInfo: ServiceType
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val result = presenter.orderCodeCache.getOrderCode(orderId)
        val hash = result.code

        if (result.isOk() && hash.isNotEmpty()) {
            // Only the corporate services have a web page for the order
            val urlPattern: String? = when (serviceInfo.kind) {
                VehicleKind.TAXI -> "https://corporate.cabs.example/orders/hash/%s"
                VehicleKind.TRUCK -> "https://corporate.cargo.example/orders/hash/%s"
                else -> null
            }

            if (urlPattern != null) {
                // The code fills the single %s in the pattern. For example, code abc gives a URL
                // ending in /orders/hash/abc.
                val body = String.format(urlPattern, hash)
                presenter.viewState.showLink(body)
            }
        }
    }
}
