/*
 * Bundles a repository and preferences with an IO scope in which a failing child does not cancel
 * its siblings.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class ScopedRepository(
    val repository: NetworkDriverRepository,
    val prefs: ClientPrefs
) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
