/*
 * Turns a stream of per-table version arrays into sets of changed keys. The first array emits
 * every key, because there is nothing to compare it with yet.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class ChangedKeysCollector(
    val changedRef: Ref.ObjectRef<IntArray?>,
    val source: FlowCollector<Set<String>>,
    val keys: Array<String>,
    val indexes: IntArray
) : FlowCollector<IntArray> {
    override suspend fun emit(value: IntArray) {
        changedRef.element?.let { old ->
            val changed = keys.mapIndexedNotNull { index, key ->
                val oldVersion = checkNotNull(changedRef.element)
                val tableId: Int = indexes[index]
                // A key is kept only when the version at its table index differs between the old
                // and new arrays.
                key.takeIf { oldVersion[tableId] != value[tableId] }
            }
            // Nothing is emitted when no watched table changed, but the new array is still stored
            // below.
            if (changed.isNotEmpty()) source.emit(changed.toSet())
        } ?: source.emit(keys.toSet())
        changedRef.element = value
    }
}
