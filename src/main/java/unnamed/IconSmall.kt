package unnamed

/**
 * A small icon or status value: [flags] holds the drawable (or code), [payload] an optional tint
 * color resource (or message), and [kind] tells the roles apart.
 */
class IconSmall(val flags: Int, val payload: Any?, val kind: Int?)
