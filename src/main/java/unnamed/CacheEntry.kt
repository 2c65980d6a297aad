package unnamed

/**
 * A failed card load remembered against a city's cache item: the error, the city it was for and
 * when it happened. PaymentsRepository reuses it for a minute unless the error is retryable.
 */
class CacheEntry(data: Any?, key: Int, updatedAt: Long) {
    val error: Any? = data
    val cityId: Int = key
    val timestamp: Long = updatedAt

    override fun toString(): String = "CacheEntry(error=$error, cityId=$cityId, timestamp=$timestamp)"
}
