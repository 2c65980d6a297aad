package unnamed

import kotlin.jvm.internal.Ref

class CollectStateLambda2(
    private val owner: SuspendOwner,
) : suspend (FlowSink) -> Unit {

    /**
     * The event is posted only for a non-loaded starting state, and before collection begins.
     */
    override suspend fun invoke(collector: FlowSink) {
        val mutableState = owner.state
        val initialValue = mutableState.value

        // Если начальное состояние не ViewStateLoaded, отправляем событие
        if (initialValue !is ViewStateLoaded) {
            owner.events.post(StateEvent(initialValue))
        }

        val filterCollector = IsSameTargetFilter(initialValue, null)
        val wrapper = DispatchCollector(collector, 7)
        // One flag is shared by every emission of this collection, so a match persists between
        // values.
        val matched = Ref.BooleanRef()
        // Собираем состояние через фильтр с общим флагом совпадения
        mutableState.collect(FlowCollectorWrapper(matched, wrapper, filterCollector))
    }
}
