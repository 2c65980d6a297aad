package unnamed

import androidx.fragment.app.Fragment

/**
 * The page that adds services to an order from the history. Only the screen registry
 * (ScreenTracking, "history_orders_add_services") names it; no code in the tree opens it yet.
 */
class HistoryOrderAddServicesFragment : Fragment()
