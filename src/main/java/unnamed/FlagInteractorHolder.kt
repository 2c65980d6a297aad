package unnamed

/**
 * Where the screens outside the component read the admin and tester rights: the app's
 * HolidayDecorationResolver, which reads them from the remote config with the holidays.
 */
object FlagInteractorHolder {
    val interactor: HolidayDecorationResolver
        get() = ComponentHolder.getAppComponent().appConfigurationInteractorProvider.get() as HolidayDecorationResolver
}
