package unnamed

/** CollectingFlow (kind 4: runs the action on each value), under the names its builders use. */
typealias FlowCollection<T> = CollectingFlow<T>

typealias FlowOperator<T> = CollectingFlow<T>
