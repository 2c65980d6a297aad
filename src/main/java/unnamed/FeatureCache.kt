package unnamed

/** Feature flags read once per process: the new-theme flag ThemeResolver reads from the feature toggle; null until then. */
object FeatureCache {
    @JvmStatic
    var cachedValue: Boolean? = null
}
