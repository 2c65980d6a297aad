package unnamed

/** The app graph's regions interactor for code that is not injected (adapters, helpers, prefs). */
object InteractorHolder {
    @JvmStatic
    val interactor: ActiveServiceTracker
        get() = ComponentHolder.getAppComponent().regionsInteractorProvider.get() as ActiveServiceTracker
}
