package unnamed

import kotlin.ranges.IntRange
import tgf.core.view.text.DigitInputEditText

/**
 * kind selects the action, and target and payload are cast to the types that branch expects. A
 * mismatched pair throws ClassCastException when run. The library kinds R8 merged into this class
 * (all but 7 and 24) are moved to DeferredTaskRunnableInternals, with kind 26, an
 * options callback of the older order screen that nothing in the app builds.
 */
class DeferredTaskRunnable(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            7 -> {
                val editText = (target as DigitInputEditText)
                val range = payload as IntRange
                // range.last is passed as the end, so 2..5 selects characters 2 to 4. A range past
                // the current text is swallowed instead of crashing.
                runCatching {
                    editText.setSelection(range.first, range.last)
                }
            }
            24 -> {
                val state = (target as NetworkStateManager)
                val items = payload as List<ScopedItem>
                // The enable or disable choice is made once for the whole list. Each item's task
                // is launched in that item's own scope.
                if (state.online) {
                    for (item in items) {
                        CoroutineLauncher.launch(item.scope, null, null, EnableItemTask(item, null), 3)
                    }
                } else {
                    for (item in items) {
                        CoroutineLauncher.launch(item.scope, null, null, DisableItemTask(item, null), 3)
                    }
                }
            }
        }
    }
}
