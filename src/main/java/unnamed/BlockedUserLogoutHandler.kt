package unnamed

/**
 * Carries the startup controller whose polling RefreshLambda starts when a blocked user is logged
 * out.
 */
class BlockedUserLogoutHandler(val logoutInteractor: AppStartupController)
