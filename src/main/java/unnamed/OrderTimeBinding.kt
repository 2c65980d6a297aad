package unnamed

import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.materialswitch.MaterialSwitch
import ru.cydera.common.view.SegmentedView
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.GfDatePickerView

/** Views of the order-time screen, looked up once in OrderTimeActivity.onCreate. */
class OrderTimeBinding(
    val root: LinearLayout,
    val viewAlarmClockDividerBottom: View,
    val viewAlarmClockDividerTop: View,
    val viewAlarmClockSegment: SegmentedView,
    val viewAlarmClockSwitchParent: ConstraintLayout,
    val installButton: MaterialButton,
    val rightButtonLayout: MaterialButton,
    val dropCheaperTimeButton: LinearLayout,
    val calendarView: GfDatePickerView,
    val chipGroup: ChipGroup,
    val chip2: Chip,
    val chip3: Chip,
    val chip4: Chip,
    val chip1: Chip,
    val viewAlarmClockSwitch: MaterialSwitch,
    val viewTvLocalTime: FontableTextView,
)
