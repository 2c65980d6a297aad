package unnamed

import javax.inject.Provider

/** The internal order events that the order interactors share; they need no inputs. */
class ConstantFactory private constructor() : Provider<Any> {
    override fun get(): Any = InternalOrdersEvents()

    companion object {
        @JvmField
        val DEFAULT = ConstantFactory()
    }
}
