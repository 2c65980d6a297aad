/*
 * Pairs each order-details action with the string resource of its visible label. label is a
 * resource id to resolve with getString or setText, not the text itself.
 */
package unnamed

import ru.seltetia.cydera.R

/** The actions that the order details screen offers for one order (OrderDetailsPresenter.onActionSelected). */
enum class OrderDetailsAction(val label: Int) {
    SHARE_ROUTE(R.string.order_action_share),
    RATE_ORDER(R.string.order_action_rate),
    SET_TIPS(R.string.order_tips_send),
    REPEAT_TIP(R.string.order_action_repeat_tip),
    BACK_TRIP(R.string.order_action_back_trip),
    ADD_TO_FAVORITE(R.string.order_action_save_template),
    CANCEL_THE_ORDER(R.string.cancel_order),
    NEW_ORDER(R.string.radar_new_order),
    CALL_TO_OPERATOR(R.string.operator_label),
    FORGOT_STH(R.string.menu_item_forgot_anything),
}
