package unnamed

import kotlinx.coroutines.Job

/** The guard the screens put before starting a load: only when none runs yet. */
object JobChecks {
    fun canStart(job: Job?): Boolean = job == null || !job.isActive
}
