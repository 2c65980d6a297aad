package unnamed

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Parent jobs for the app's scopes, each a new supervisor job, so one failed child does not
 * cancel the others; and the background dispatchers.
 */
object DispatcherProvider {
    @JvmStatic fun newJob(): CompletableJob = SupervisorJob()
    @JvmStatic fun create(): CompletableJob = SupervisorJob()
    @JvmStatic fun createJob(): CompletableJob = SupervisorJob()
    @JvmStatic fun supervisorJob(): CompletableJob = SupervisorJob()
    @JvmStatic fun createSupervisorJob(): CompletableJob = SupervisorJob()
    @JvmStatic fun dispatcher(): CompletableJob = SupervisorJob()
    @JvmStatic fun default(): CompletableJob = SupervisorJob()
    @JvmStatic fun defaultDispatcher(): CompletableJob = SupervisorJob()
    @JvmStatic fun mainDispatcher(): CompletableJob = SupervisorJob()
    @JvmStatic fun provide(): CompletableJob = SupervisorJob()
    @JvmStatic fun provideDispatcher(): CompletableJob = SupervisorJob()
    @JvmStatic val main: CompletableJob get() = SupervisorJob()

    @JvmStatic val background: CoroutineDispatcher get() = Dispatchers.Default
    @JvmStatic val io: CoroutineDispatcher get() = Dispatchers.IO
}
