package unnamed

import android.view.View
import com.google.android.material.materialswitch.MaterialSwitch
import ru.seltetia.cydera.ui.activities.settings.EmailSettingsActivity

/**
 * Rows of the e-mail screen: a tap on the row flips its switch. 0 is the trip reports row, 1 the
 * promotions row.
 */
class EmailSettingsToggleListener(private val activity: EmailSettingsActivity, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val binding = activity.binding
        val switch = (if (kind == 0) binding.tripReportsSwitch else binding.promotionsSwitch) as MaterialSwitch
        switch.isChecked = !switch.isChecked
    }
}
