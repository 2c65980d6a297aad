package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/** A supervisor root job for a scope. */
object SupervisorJobFactory {
    @JvmStatic fun create(): Job = SupervisorJob()
}
