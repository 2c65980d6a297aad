package unnamed

/**
 * The app-wide text resources that routers hand to the user (FindAddressRouter's failure toasts).
 * ResourceProviders is the implementation the component binds.
 */
interface ConfigRepository
