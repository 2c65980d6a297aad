package unnamed

import kotlinx.coroutines.Job

/** A running call that a completion callback cancels: the coroutines library's job. */
typealias CancellableCall = Job
