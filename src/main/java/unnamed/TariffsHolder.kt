package unnamed

/**
 * The tariffs interactor for code that does not receive it through the component.
 * GfApplication.onCreate sets it once the component is built.
 */
object TariffsHolder {
    @JvmField
    @Volatile
    var interactor: TariffManager? = null
}
