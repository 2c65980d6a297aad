package unnamed

import javax.inject.Provider

/** The app notification controller that the screens queue their notices on; it needs no inputs. */
class SimpleFactory private constructor() : Provider<Any> {
    override fun get(): Any = NotificationController()

    companion object {
        @JvmField
        val INSTANCE = SimpleFactory()
    }
}
