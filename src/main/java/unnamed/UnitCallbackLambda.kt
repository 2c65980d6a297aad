/*
 * Callback that resumes the stored continuation with Unit when invoked. Every kind value takes the
 * same path.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class UnitCallbackLambda(
    val target: Continuation<Unit>,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0, 1 -> target.resume(Unit)
            else -> target.resume(Unit)
        }
    }
}
