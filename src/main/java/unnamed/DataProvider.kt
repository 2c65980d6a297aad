/*
 * Declares a data flow and a method that runs a suspending block taking one argument.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

interface DataProvider {
    val data: Flow<Any?>
    suspend fun runSuspending(block: suspend (Any?) -> Any?): Any?
}
