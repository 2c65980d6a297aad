/*
 * Holds a fixed set of executors, policies and limits, all set once in the initializer. Two
 * executors come from DefaultExecutors and differ only by one flag, some fields reuse shared
 * instances, and the limits are constants.
 */
package unnamed

import android.os.Build
import java.util.concurrent.ExecutorService

class ExecutorConfig(builder: CompositeHandler) {
    val ioExecutor: ExecutorService
    val taskScheduler: Dispatcher
    val blockingExecutor: ExecutorService
    val connectionPool: OptionalModuleUtils
    val dispatcherFactory: PaymentTypeResolver
    val retryPolicy: EventPayload
    val timeoutPolicy: TaggedDelegate
    val parallelism: Int
    val maxRequests: Int
    val maxConnections: Int
    val queueSize: Int
    val enabled: Boolean
    val threadLimiter: FloatFormat

    init {
        this.ioExecutor = DefaultExecutors.create(false)
        this.taskScheduler = DispatcherHolder.instance
        this.blockingExecutor = DefaultExecutors.create(true)
        this.connectionPool = OptionalModuleUtils(4)
        this.dispatcherFactory = PaymentTypeResolver.instance
        this.retryPolicy = EventPayload.instance
        this.timeoutPolicy = TaggedDelegate(18)
        this.parallelism = 4
        // Int.MAX_VALUE leaves the request count effectively uncapped.
        this.maxRequests = Int.MAX_VALUE
        // API level 23 alone gets 10 connections; every other level gets 20.
        this.maxConnections = if (Build.VERSION.SDK_INT == 23) 10 else 20
        this.queueSize = 8
        this.enabled = true
        this.threadLimiter = FloatFormat(14)
    }
}
