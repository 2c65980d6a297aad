package unnamed

/** A message read from the signals socket: the authorisation answer, the activation answer or a signal. */
abstract class AuthorizationState
