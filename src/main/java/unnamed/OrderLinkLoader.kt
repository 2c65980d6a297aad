/*
 * Fetches the cached code for an order. When the lookup succeeds with a non-empty code, it builds
 * a link for the taxi or truck service kinds by putting the code into a fixed template, then asks
 * the presenter's view to share it. Nothing is shared for other kinds or for a failed lookup.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

class OrderLinkLoader(
    private val presenter: RadarPresenter,
    private val order: TgfOrder,
    private val service: ServiceType
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val result = presenter.orderCodeCache.getOrderCode(order.orderId)
        val hash = result.code

        if (result.isOk() && hash.isNotEmpty()) {
            val kind = service.kind
            // only two service kinds have a corporate order page
            val linkTemplate: String? = if (hash.isEmpty()) {
                null
            } else {
                // Other kinds give no link.
                when (kind) {
                    VehicleKind.TAXI -> "https://corporate.taxi-brand.example/orders/hash/%s"
                    VehicleKind.TRUCK -> "https://corporate.cargo-brand.example/orders/hash/%s"
                    else -> null
                }
            }

            val link = linkTemplate?.let {
                // The code replaces the single %s in the template.
                String.format(linkTemplate, hash)
            }

            link?.let {
                presenter.viewState.shareLink(it)
            }
        }
    }
}
