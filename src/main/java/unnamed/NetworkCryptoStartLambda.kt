/*
 * A suspend callable that clears the key held by the StartupManager's networkCrypto.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class NetworkCryptoStartLambda(
    @JvmField val holder: StartupManager,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        holder.networkCrypto.clearKey()
    }

}
