package unnamed

import javax.inject.Provider

/** The truck order timer that the tracking interactor takes; it needs no inputs. */
class StatelessFactory private constructor() : Provider<Any> {
    override fun get(): Any = ElapsedTimeTracker()

    companion object {
        @JvmField
        val INSTANCE = StatelessFactory()
    }
}
