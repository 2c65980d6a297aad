package unnamed

/** The rating was sent: RateOrderDialog forwards [rating] (true: rated) under "OrderRateResultTag" and closes. */
class OrderRatedEvent(val rating: Boolean) : UiEvent

/**
 * A consent link in the rating dialog was tapped; the dialog opens it with PermissionRequestAction
 * ([index] 0 and 1: PermissionSetA, 2: PermissionSetB, else PermissionSetC).
 */
class OpenConsentLinkEvent(val index: Int) : UiEvent
