/*
 * Returns a coroutine block that stores source.load() in result.element.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

fun loadInto(result: Ref.ObjectRef<Any?>, source: ValueLoader): suspend CoroutineScope.() -> Unit = {
	result.element = source.load()
}
