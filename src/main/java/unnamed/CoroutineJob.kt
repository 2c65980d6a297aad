package unnamed

import kotlinx.coroutines.Job

/** A coroutine's job: the coroutines library type under the name its users give it. */
typealias CoroutineJob = Job
