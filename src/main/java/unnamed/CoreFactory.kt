package unnamed

import javax.inject.Provider

/**
 * Builds the core module's objects that need no inputs, chosen by [id]: 0 is the response status
 * checker the HTTP client takes, any other id the referral interactor the startup controller takes.
 * The module is not kept.
 */
class CoreFactory(module: CoreModule, val id: Int) : Provider<Any> {
    override fun get(): Any = when (id) {
        0 -> ResponseStatusChecker()
        else -> ReferralInteractor()
    }
}
