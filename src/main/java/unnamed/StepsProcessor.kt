/*
 * Walks the steps in order and passes each STEP1 or STEP3 to the matching ListenerRegistry helper
 * along with its array index; STEP2 entries do nothing but still use up an index.
 */
package unnamed

class StepsProcessor(
    private val steps: Array<ChangeKind2>,
    private val initialHandler: ListenerRegistry,
    private val initialContext: TransactionRunner
) {
    suspend fun process() {
        steps.forEachIndexed { index, step ->
            when (step) {
                ChangeKind2.STEP2 -> Unit
                ChangeKind2.STEP1 -> ListenerRegistry.dispatchOne(initialHandler, initialContext, index)
                ChangeKind2.STEP3 -> ListenerRegistry.dispatchTwo(initialHandler, initialContext, index)
            }
        }
    }
}
