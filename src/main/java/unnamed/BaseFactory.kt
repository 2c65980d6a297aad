package unnamed

import javax.inject.Provider

/** The component's logger binding: every consumer receives the one app logger. */
class BaseFactory private constructor() : Provider<Any> {
    override fun get(): Any = LoggerHolder.logger ?: AppLogger

    companion object {
        @JvmField
        val INSTANCE = BaseFactory()
    }
}
