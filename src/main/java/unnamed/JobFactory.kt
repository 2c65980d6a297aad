package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/** Root jobs for the scopes the app builds: supervisor jobs keep one failed child from cancelling the others. */
object JobFactory {
    @JvmStatic fun supervisorJob(): Job = SupervisorJob()
    @JvmStatic fun newSupervisorJob(): Job = SupervisorJob()
    @JvmStatic fun create(): Job = SupervisorJob()
    @JvmStatic fun newJob(): Job = Job()
}
