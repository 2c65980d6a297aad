package unnamed

/** Switches fixed for this build. The loading screen shows its progress bar unless one is off. */
object BuildFlags {
    @JvmField
    val showLoadingProgress = true

    /** The about screen keeps its banner unless this is off. */
    @JvmField
    val showBanner = true

    /** The taxi page lists the ordered tariffs of the active service unless this is off. */
    @JvmField
    val favoriteTariffsEnabled = true
}
