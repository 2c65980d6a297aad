package unnamed

import kotlinx.coroutines.CoroutineScope

class StartupLambda {

    /**
     * Runs a single flag query and discards its result.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        ByteStrings.VARIANT_3.queryFlag(0)
    }

}
