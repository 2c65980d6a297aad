package unnamed

/** The base of the order states that the client builds itself from the two statuses. */
sealed class InternalOrderCarStateBase : OrderState()
