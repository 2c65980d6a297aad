/*
 * Holds a WorkManager WorkInfo's fields as plain values, from id and state through scheduling,
 * backoff and constraints to tags and progress; as a data class it gets equality, copy and
 * toString over all of them.
 */
package unnamed

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.WorkInfo

data class WorkInfoPojo(
    val id: String,
    val state: WorkInfo.State,
    val output: Data,
    val initialDelay: Long,
    val intervalDuration: Long,
    val flexDuration: Long,
    val constraints: Constraints,
    val runAttemptCount: Int,
    val backoffPolicy: BackoffPolicy,
    val backoffDelayDuration: Long,
    val lastEnqueueTime: Long,
    val periodCount: Int,
    val generation: Int,
    val nextScheduleTimeOverride: Long,
    val stopReason: Int,
    val tags: List<String>,
    val progress: List<Data>
)
