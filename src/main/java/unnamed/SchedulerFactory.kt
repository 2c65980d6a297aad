/*
 * Builds WorkManager's two schedulers: a SystemJobScheduler backed by the platform job service,
 * and a GreedyScheduler that hands eligible work to the processor in-process.
 */
package unnamed

import android.content.Context
import androidx.work.Configuration
import androidx.work.Logger
import androidx.work.impl.Processor
import androidx.work.impl.Scheduler
import androidx.work.impl.WorkLauncherImpl
import androidx.work.impl.WorkDatabase
import androidx.work.impl.background.greedy.GreedyScheduler
import androidx.work.impl.background.systemjob.SystemJobScheduler
import androidx.work.impl.background.systemjob.SystemJobService
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.utils.PackageManagerHelper
import androidx.work.impl.utils.taskexecutor.TaskExecutor

fun createSchedulers(
    context: Context,
    configuration: Configuration,
    taskExecutor: TaskExecutor,
    workDatabase: WorkDatabase,
    trackers: Trackers,
    processor: Processor
): List<Scheduler> {
    val backgroundScheduler = SystemJobScheduler(context, workDatabase, configuration)
    // The SystemJobService component is enabled so the platform job scheduler can start it for the
    // jobs that SystemJobScheduler posts.
    PackageManagerHelper.setComponentEnabled(context, SystemJobService::class.java, true)
    Logger.get()
    // The order is fixed: the SystemJobScheduler comes first, then the GreedyScheduler, which is built on the processor
    // and task executor.
    return listOf(
        backgroundScheduler,
        GreedyScheduler(context, configuration, trackers, processor, WorkLauncherImpl(processor, taskExecutor), taskExecutor)
    )
}
