package unnamed

/**
 * Model of a preference as a key-value pair.
 *
 * @property key The key for the preference.
 * @property value The value associated with the key.
 */
data class Preference(val key: String, val value: Long?)
