package unnamed

import kotlinx.coroutines.Deferred

/** One of the start-up loader's parallel loads (DataLoaderInteractor.runAllTasks). */
typealias LoadTask = Deferred<OperationResult>
