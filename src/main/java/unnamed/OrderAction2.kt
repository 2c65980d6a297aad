package unnamed

/** The actions that the order details screen offers for one order (OrderDetailsPresenter.onActionSelected). */
enum class OrderAction2 {
    SHARE_ROUTE,
    RATE_ORDER,
    SET_TIPS,
    REPEAT_TIP,
    BACK_TRIP,
    ADD_TO_FAVORITE,
    CANCEL_THE_ORDER,
    NEW_ORDER,
    CALL_TO_OPERATOR,
    FORGOT_STH,
}
