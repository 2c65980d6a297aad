package unnamed

/**
 * Built by DependencyFactory kind 12, beside the light (kind 10) and dark (kind 11) theme holders.
 * Nothing in the app reads it, so it holds nothing.
 */
class ThemeHolder

/** Built by DependencyFactory kind 13. Nothing in the app reads it, so it holds nothing. */
class ValueLazyHolder
