package unnamed

/** Switches fixed for this build. The loading screen shows its progress bar unless one is off. */
object BuildFlags {
    @JvmField
    val showLoadingProgress = true

    /** The about screen keeps its banner unless this is off. */
    @JvmField
    val showBanner = true
}
