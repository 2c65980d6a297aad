package unnamed

/**
 * The device-id provider that GfApplication and the push handler hold; the id itself is read and
 * created by AppModule.getOrCreateUuid.
 */
class UuidProvider
