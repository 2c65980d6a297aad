package unnamed

/**
 * A child scope of the app graph. AppComponent's router factories each build a new one around the
 * component, and the screens read their bindings through appComponent.
 */
class SessionRouter(@JvmField val appComponent: AppComponent)
