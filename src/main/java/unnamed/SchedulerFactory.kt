package unnamed

import android.content.Context
import androidx.work.Configuration
import androidx.work.impl.Processor
import androidx.work.impl.WorkDatabase
import androidx.work.impl.background.systemjob.SystemJobService
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.utils.taskexecutor.TaskExecutor

fun createSchedulers(
    context: Context,
    configuration: Configuration,
    taskExecutor: TaskExecutor,
    workDatabase: WorkDatabase,
    trackers: Trackers,
    processor: Processor
): List<cY0> {
    val backgroundScheduler = r81(context, workDatabase, configuration)
    ND0.a(context, SystemJobService::class.java, true)
    eh0.e()
    // The order is fixed: the r81 scheduler comes first, then g60, which is built on the processor
    // and task executor.
    return listOf(
        backgroundScheduler,
        g60(context, configuration, trackers, processor, b21(processor, taskExecutor), taskExecutor)
    )
}
