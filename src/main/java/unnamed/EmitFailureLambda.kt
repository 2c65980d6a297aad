/*
 * Suspending callable that emits the stored exception as a failed Result into a location flow; a
 * null exception throws before anything is emitted.
 */
package unnamed

import android.location.Location
import kotlinx.coroutines.flow.MutableSharedFlow

internal class EmitFailureLambda(
    private val flow: MutableSharedFlow<Result<Location>>,
    private val exception: Exception?
) {

    suspend operator fun invoke() {
        val result = Result.failure<Location>(exception!!)
        flow.emit(result)
    }
}
