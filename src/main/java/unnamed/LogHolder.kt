package unnamed

/**
 * Exposes a single Logger2 as a plain field to Java callers.
 */
class LogHolder(@JvmField val logger: Logger2)
