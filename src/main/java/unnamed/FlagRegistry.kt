package unnamed

/**
 * The owner of the debug flags that the admin settings screen toggles. Each flag is a
 * TaggedHolder(registry, key, default) of kind 3, which keeps only the key and the default.
 */
class FlagRegistry
