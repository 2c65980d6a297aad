package unnamed

/**
 * An exception while hashing or reading gives null, and so does a null cache.
 */
suspend fun ChatFileStorage.requestCoroutine(id: String?) = runCatching {
	cache?.get(EncryptionUtils.md5Hex(id))
}.getOrNull()
