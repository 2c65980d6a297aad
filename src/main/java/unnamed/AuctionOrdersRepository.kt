package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The user's auction orders as AuctionOrdersPresenter and the radar helpers see them: the current
 * list as a flow, and the scope their requests run in. SignalSessionManager implements it.
 */
interface AuctionOrdersRepository {
    val itemsFlow: MutableStateFlow<List<AuctionOrder>>
    val scope: CoroutineScope
}
