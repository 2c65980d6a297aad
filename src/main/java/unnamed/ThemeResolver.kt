/*
 * Picks between two theme holders using a boolean feature flag. The flag is read from the
 * application's feature toggle on first use and kept in FeatureCache. The holders come from
 * DependencyFactory ids 10 and 11 and are each built lazily on first use. resolveTheme returns the
 * chosen Theme, and resolveThemeResId returns a fixed style resource id.
 */
package unnamed

object ThemeResolver {

    private val lightThemeLazy = lazy { DependencyFactory(10).invoke() }
    private val darkThemeLazy = lazy { DependencyFactory(11).invoke() }

    fun resolveTheme(context: BaseActivity): Theme {
        // A cached value skips the toggle. Otherwise the application must implement
        // FeatureToggleHost and the flag must be a Boolean, or the casts throw.
        val isNewTheme = FeatureCache.cachedValue ?: run {
            val featureToggle = (context.applicationContext as FeatureToggleHost).featureToggle
            (featureToggle.getValue(FeatureFlags.defaultFlag) as Boolean).also { FeatureCache.cachedValue = it }
        }
        return if (isNewTheme) {
            (lightThemeLazy.value as LightThemeHolder).theme.value
        } else {
            (darkThemeLazy.value as LazyHolder).instance.value as Theme
        }
    }

    fun resolveThemeResId(context: BaseActivity): Int? {
        val isNewTheme = FeatureCache.cachedValue ?: run {
            val featureToggle = (context.applicationContext as FeatureToggleHost).featureToggle
            (featureToggle.getValue(FeatureFlags.defaultFlag) as Boolean).also { FeatureCache.cachedValue = it }
        }
        // Still forces the matching lazy holder and checks its type before returning the id, so a
        // wrong holder type throws here as well.
        return if (isNewTheme) {
            lightThemeLazy.value as LightThemeHolder
            2131820544
        } else {
            darkThemeLazy.value as LazyHolder
            2131820549
        }
    }
}
