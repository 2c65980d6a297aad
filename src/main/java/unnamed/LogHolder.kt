package unnamed

/**
 * Exposes a single Logger as a plain field to Java callers.
 */
class LogHolder(@JvmField val logger: Logger)
