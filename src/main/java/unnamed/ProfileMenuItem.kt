package unnamed

import ru.seltetia.cydera.R

/**
 * The rows of the profile menu, in display order. ProfileMenuFragment.onMenuItemClick dispatches
 * on the ordinal, so the ten constants keep the order of its ten branches. Rows whose section
 * differs from the previous row's get a separator.
 */
enum class ProfileMenuItem(
    val titleRes: Int,
    val iconRes: Int,
    val section: Int,
    val tinted: Boolean = false
) {
    PROMOTIONS(R.string.profile_menu_promotions, R.drawable.ic_profile_menu_drawable, 0, true),
    HISTORY(R.string.profile_menu_history, R.drawable.ic_profile_menu_drawable, 0),
    PAYMENT(R.string.profile_menu_payment, R.drawable.ic_profile_menu_drawable, 0),
    HELP(R.string.profile_menu_help, R.drawable.ic_profile_menu_drawable, 1),
    SETTINGS(R.string.profile_menu_settings, R.drawable.ic_profile_menu_drawable, 1),
    /** The title takes the app's name as its argument. */
    JOB_VACANCIES(R.string.profile_menu_job_vacancies, R.drawable.ic_profile_menu_drawable, 2),
    BUSINESS_CARDS(R.string.profile_menu_business_cards, R.drawable.ic_profile_menu_drawable, 2),
    BECOME_DRIVER(R.string.profile_menu_become_driver, R.drawable.ic_profile_menu_drawable, 2),
    BECOME_DRIVER_GRUZ(R.string.profile_menu_become_driver_gruz, R.drawable.ic_profile_menu_drawable, 2),
    ANALITYCS(R.string.profile_menu_analytics, R.drawable.ic_profile_menu_drawable, 3)
}
