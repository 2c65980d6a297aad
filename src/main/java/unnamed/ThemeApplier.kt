package unnamed

/**
 * Sets the app theme that the feature toggle picks (ThemeResolver) on an activity; called before
 * super.onCreate, so the first views are built with it.
 */
object ThemeApplier {
    @JvmStatic
    fun apply(activity: BaseActivity) {
        ThemeResolver.resolveThemeResId(activity)?.let { activity.setTheme(it) }
    }
}
