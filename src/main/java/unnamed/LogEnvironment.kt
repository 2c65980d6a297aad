package unnamed

/**
 * The logging environment that session events are reported to; release builds report to PROD.
 */
enum class LogEnvironment {
    LOG_ENVIRONMENT_PROD,
}
