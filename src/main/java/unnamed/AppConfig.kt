package unnamed

/** The build's flavour configuration. */
object AppConfig {
    /**
     * This build's flavour: the default one. A flavour is a build's choice; only a test's own call sets another,
     * to run the screens as that flavour's build does.
     */
    @JvmStatic
    var flavor: AppFlavor = AppFlavor.CYDERA
}
