@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.CombinedContext
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/*
 * Rule 3: WindowInsetsHandler id 0, a renamed kotlin-stdlib internal (the fold step of
 * CombinedContext.writeReplace). Nothing in the app builds WindowInsetsHandler(0, ...). Kept verbatim.
 */
internal fun WindowInsetsHandler.invokeCombinedContextFold(obj: Any?, obj2: Any?): Any? {
            // Id 0 only forwards its arguments to CombinedContext.d.
            return CombinedContext.d(
                owner as Array<CoroutineContext>, payload as Ref.IntRef,
                obj as Unit, obj2 as CoroutineContext.Element
            )
}
