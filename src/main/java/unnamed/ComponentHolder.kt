package unnamed

/**
 * Holds the process's AppComponent. GfApplication.onCreate builds it once, in the main process,
 * and every screen, presenter and service reads it from here.
 */
object ComponentHolder {
    @JvmField
    @Volatile
    var component: AppComponent? = null

    /** The component; reading it before GfApplication.onCreate has built it is an error. */
    @JvmStatic
    fun getAppComponent(): AppComponent =
        checkNotNull(component) { "AppComponent is not built yet" }

    /** The holder itself, for callers that reach the component as instance().componentRef().value. */
    @JvmStatic
    fun instance(): ComponentHolder = this

    fun componentRef(): Lazy<AppComponent> = lazyOf(getAppComponent())
}
