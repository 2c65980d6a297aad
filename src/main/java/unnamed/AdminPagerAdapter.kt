package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import ru.seltetia.cydera.ui.screens.admin.AdminActivity

/**
 * One page per entry of the activity's tabs, titled after the tab. The logs tab opens the settings
 * page, which holds the send-logs action.
 */
class AdminPagerAdapter(
    private val activity: AdminActivity,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = activity.tabs.size

    override fun getPageTitle(position: Int): CharSequence = activity.tabs[position].title

    override fun getItem(position: Int): Fragment = when (activity.tabs[position]) {
        AdminTab.SETTINGS, AdminTab.LOGS -> SettingsFragment()
        AdminTab.FEATURE_TOGGLES -> FeatureToggleManagementFragment()
    }
}
