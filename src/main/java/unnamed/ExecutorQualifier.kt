package unnamed

/**
 * Qualifies the Executor that the component container binds for dispatching work.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class ExecutorQualifier
