package unnamed

/** The build's flavour configuration. */
object AppConfig {
    /** This build's flavour: the default one. */
    @JvmStatic
    val flavor: AppFlavor = AppFlavor.CYDERA
}
