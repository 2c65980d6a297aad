/*
 * A suspend startup step that calls queryFlag(0) on ByteStrings.VARIANT_3 and discards the result.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class StartupLambda : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ByteStrings.VARIANT_3.queryFlag(0)
    }

}
