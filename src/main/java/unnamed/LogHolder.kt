package unnamed

/**
 * Exposes a single Logger3 as a plain field to Java callers.
 */
class LogHolder(@JvmField val logger: Logger3)
