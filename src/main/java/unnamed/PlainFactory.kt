package unnamed

import javax.inject.Provider

/** The component's app-lifecycle binding: builds the ForegroundTracker that GfApplication registers. */
class PlainFactory private constructor() : Provider<Any> {
    override fun get(): Any = ForegroundTracker()

    companion object {
        @JvmField
        val INSTANCE = PlainFactory()
    }
}
