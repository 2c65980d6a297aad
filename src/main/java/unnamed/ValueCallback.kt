package unnamed

/**
 * Receives a value.
 */
interface ValueCallback {
    fun onValue(value: Any?)
}
