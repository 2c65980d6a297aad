package unnamed

/** An event of the sign-in flow that the order draft reacts to. */
sealed class AuthEvent

/** Sign-in is complete: the payment is reset and the tariff repaired for the signed-in user. */
object AuthCompleted : AuthEvent()
