package unnamed

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** The views of the debug settings page (SettingsFragment), in layout order. */
class SettingsBinding(
    private val rootView: ScrollView,
    val headerText: TextView,
    val resetButton: TextView,
    val applyButton: TextView,
    val clearCacheButton: TextView,
    val aboutButton: TextView,
    val shareButton: TextView,
    val rateButton: TextView,
    val checkUpdateButton: LinearLayout,
    val customHostCheck: CheckBox,
    val featureFlagCheck: CheckBox,
    val regionsCheck: CheckBox,
    val februaryRadio: RadioButton,
    val marchRadio: RadioButton,
    val mayRadio: RadioButton,
    val noDecorationRadio: RadioButton,
    val birthdayRadio: RadioButton,
    val halloweenRadio: RadioButton,
    val newYearRadio: RadioButton,
    val debugFlagCheck: CheckBox,
    val debugModeCheck: CheckBox,
    val trackingCheck: CheckBox,
    val testHostCheck: CheckBox,
    val secureConnectionCheck: CheckBox,
    val debugHostCheck: CheckBox
) : ViewBinding {
    override fun getRoot(): View = rootView

    /** The first text line of the page: ServerTimeUpdater shows the server time in it each second. */
    val serverTime: TextView get() = headerText
}
