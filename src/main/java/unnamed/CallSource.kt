package unnamed

import kotlinx.coroutines.Job

/** The job whose completion hands its cause to the callback that cancels a [CancellableCall]. */
typealias CallSource = Job
