package unnamed

import javax.inject.Provider

/**
 * Builds the objects of the remaining modules that need no inputs, chosen by [id]: 3 is the theme
 * setting, 4 the chat state the push handler reads, any other id the internal payment events. The
 * module is not kept.
 */
class ModuleFactory(module: Any, val id: Int) : Provider<Any> {
    override fun get(): Any = when (id) {
        3 -> ThemeUtils()
        4 -> ChatStateController()
        else -> InternalPaymentsEvents()
    }
}
