package unnamed

/**
 * The launcher entries the app can show its icon through, each for one flavour. [component] is the
 * launcher activity (or alias) that carries the icon.
 */
enum class AppIconVariant(val flavor: AppFlavor, val component: String) {
    DEFAULT(AppConfig.flavor, "ru.seltetia.cydera.ui.activities.StartActivity")
}
