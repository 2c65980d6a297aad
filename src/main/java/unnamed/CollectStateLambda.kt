/*
 * Fetches the auth settings; only on an OK result does it store them on the owner and then emit a
 * signal.
 */
package unnamed

class CollectStateLambda(private val owner: AccountResolver) {
    suspend operator fun invoke() {
        val res = owner.repository.getAuthSettings()
        if (res.isOk()) {
            owner.settings = res.settings
            owner.signals.emit(Unit)
        }
    }
}
