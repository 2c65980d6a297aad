package unnamed

/** A cached body ([value]: its text, then the parsed JSONObject) and when it was stored. */
class CacheResult(val value: Any?, val timestamp: Long)
