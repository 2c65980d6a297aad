/*
 * Shows an order time picker and returns the chosen date to the caller as an activity result. The
 * screen has a calendar, four quick-choice chips, an optional alarm-clock row of time slots and a
 * time-zone warning. onCreate builds the view binding and wires the listeners. On a presenter's
 * first use it sets the presenter's mode, time and slot state from the launch intent and the
 * region, then pushes everything through presenter.viewState.showTime. The presenter then drives
 * the screen through the OrderTimeView methods below, and showTime itself calls selectDate and
 * showDatePicker. Back and menu presses go through presenter.viewState.close instead of finishing
 * directly.
 */
package ru.seltetia.cydera.ui.screens.ordertime

import android.content.Intent
import unnamed.ComponentHolder
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.materialswitch.MaterialSwitch

import java.util.Calendar

import moxy.presenter.InjectPresenter

import ru.cydera.common.view.SegmentedView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.GfDatePickerView

import unnamed.AlarmState
import unnamed.AppComponent
import unnamed.AppConfig
import unnamed.AppFlavor
import unnamed.BaseActivity
import unnamed.CalendarHolder
import unnamed.CallbackAdapter
import unnamed.CoroutineLauncher
import unnamed.CoroutineScopes
import unnamed.DurationFormatter
import unnamed.ScheduledTime
import unnamed.IntentExtras
import unnamed.PickUpRequest
import unnamed.OrderTimeBinding
import unnamed.OrderTimeClickListener
import unnamed.OrderTimeListener
import unnamed.OrderMode
import unnamed.OrderTimeOption
import unnamed.OrderTimeView
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.ActiveServiceTracker
import unnamed.ServiceType
import unnamed.SessionHolder
import unnamed.TariffCalculationLambda
import unnamed.TextWithFlag
import unnamed.TimeSlot
import androidx.transition.TransitionManager
import unnamed.VehicleType
import unnamed.ViewFinder
import unnamed.WindowHelper
import unnamed.trackActivity

class OrderTimeActivity : BaseActivity(), OrderTimeView {

    /**
     * Filled in by Moxy through the generated presenter binder; it must be available before
     * onCreate reads presenter.initialized.
     */
    @InjectPresenter
    lateinit var presenter: OrderTimePresenter

    /**
     * Taken from the app component in onCreate and cast to PreparingOrderInteractorImpl wherever
     * the route or service type is read.
     */
    lateinit var preparingOrderInteractor: PreparingOrderInteractor

    lateinit var binding: OrderTimeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so that the window flag is already set when the base activity
        // initialises.
        WindowHelper.setWindowFlag(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()
        preparingOrderInteractor = ComponentHolder.getAppComponent()
            .preparingOrderInteractorProvider.get() as PreparingOrderInteractor

        // The children are looked up in a fixed order. Each step first stores the id it is about
        // to check in missingId, so the first absent view is the one named in the exception. Three
        // text views and the title are only checked for presence and are not kept in the binding.
        val view = layoutInflater.inflate(R.layout.activity_payment_settings, null, false)
        // Id of the required child view that is checked last; reported when it is missing
        var missingId = R.id.order_time_fontable_text_view
        val inflated = run inflate@{
            if (ViewFinder.findChildViewById(view, R.id.order_time_fontable_text_view) as FontableTextView? == null) return@inflate null
            missingId = R.id.order_time_fontable_text_view_3a
            if (ViewFinder.findChildViewById(view, R.id.order_time_fontable_text_view_3a) as FontableTextView? == null) return@inflate null
            missingId = R.id.view_alarm_clock_divider_bottom
            val viewAlarmClockDividerBottom = ViewFinder.findChildViewById(view, R.id.view_alarm_clock_divider_bottom) ?: return@inflate null
            missingId = R.id.view_alarm_clock_divider_top
            val viewAlarmClockDividerTop = ViewFinder.findChildViewById(view, R.id.view_alarm_clock_divider_top) ?: return@inflate null
            missingId = R.id.view_alarm_clock_segment
            val viewAlarmClockSegment =
                ViewFinder.findChildViewById(view, R.id.view_alarm_clock_segment) as SegmentedView? ?: return@inflate null
            missingId = R.id.view_alarm_clock_switch_parent
            val viewAlarmClockSwitchParent =
                ViewFinder.findChildViewById(view, R.id.view_alarm_clock_switch_parent) as ConstraintLayout? ?: return@inflate null
            missingId = R.id.image_view
            val installButton = ViewFinder.findChildViewById(view, R.id.image_view) as MaterialButton? ?: return@inflate null
            missingId = R.id.button
            val rightButtonLayout =
                ViewFinder.findChildViewById(view, R.id.button) as MaterialButton? ?: return@inflate null
            missingId = R.id.drop_cheaper_time_button
            val dropCheaperTimeButton =
                ViewFinder.findChildViewById(view, R.id.drop_cheaper_time_button) as LinearLayout? ?: return@inflate null
            missingId = R.id.calendar_view
            val calendarView = ViewFinder.findChildViewById(view, R.id.calendar_view) as GfDatePickerView? ?: return@inflate null
            missingId = R.id.chip_group
            val chipGroup = ViewFinder.findChildViewById(view, R.id.chip_group) as ChipGroup? ?: return@inflate null
            missingId = R.id.chip2
            val chip2 = ViewFinder.findChildViewById(view, R.id.chip2) as Chip? ?: return@inflate null
            missingId = R.id.chip3
            val chip3 = ViewFinder.findChildViewById(view, R.id.chip3) as Chip? ?: return@inflate null
            missingId = R.id.chip4
            val chip4 = ViewFinder.findChildViewById(view, R.id.chip4) as Chip? ?: return@inflate null
            missingId = R.id.chip1
            val chip1 = ViewFinder.findChildViewById(view, R.id.chip1) as Chip? ?: return@inflate null
            missingId = R.id.view_alarm_clock_switch
            val viewAlarmClockSwitch =
                ViewFinder.findChildViewById(view, R.id.view_alarm_clock_switch) as MaterialSwitch? ?: return@inflate null
            missingId = R.id.view_tv_local_time
            val viewTvLocalTime =
                ViewFinder.findChildViewById(view, R.id.view_tv_local_time) as FontableTextView? ?: return@inflate null
            missingId = R.id.title
            if (ViewFinder.findChildViewById(view, R.id.title) as FontableTextView? == null) return@inflate null
            // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
            OrderTimeBinding(
                view as LinearLayout,
                viewAlarmClockDividerBottom,
                viewAlarmClockDividerTop,
                viewAlarmClockSegment,
                viewAlarmClockSwitchParent,
                installButton,
                rightButtonLayout,
                dropCheaperTimeButton,
                calendarView,
                chipGroup,
                chip2,
                chip3,
                chip4,
                chip1,
                viewAlarmClockSwitch,
                viewTvLocalTime
            )
        }
        // A missing child turns into a NullPointerException that names the resource, so a broken
        // layout fails on start and not on first use.
        if (inflated == null) {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        binding = inflated
        setContentView(binding.root)

        // The integer passed to OrderTimeClickListener selects which action it performs for this
        // activity; each button gets its own value.
        binding.rightButtonLayout.setOnClickListener(OrderTimeClickListener(this, 0))
        binding.installButton.setOnClickListener(OrderTimeClickListener(this, 1))
        binding.viewAlarmClockSwitchParent.setOnClickListener(OrderTimeClickListener(this, 2))

        (preparingOrderInteractor as PreparingOrderInteractorImpl).loadRouteDetails()
        val showMessage = (preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType.let {
            // The cheaper-time hint is shown only for GRUZ vehicles that are not one of the two
            // NO_CHEAPER_TIME service types. Because of the `!= true` test, missing city settings
            // or an empty cache also count as "show".
            if (it.vehicleType == VehicleType.GRUZ && it != ServiceType.NO_CHEAPER_TIME_PRIMARY &&
                it != ServiceType.NO_CHEAPER_TIME_SECONDARY
            )
                SessionHolder.citySettings?.loadFromCache()?.gfHideCheaperTimeMessage != true
            else false
        }
        if (showMessage) {
            binding.calendarView.cheaperTimeColorize = true
            binding.dropCheaperTimeButton.visibility = View.VISIBLE
            binding.dropCheaperTimeButton.setOnClickListener(OrderTimeClickListener(this, 3))
        } else {
            binding.dropCheaperTimeButton.visibility = View.GONE
        }

        // The first chip uses a fixed string. The other three get labels built by
        // DurationFormatter from 15, 30 and 45.
        binding.chip1.text = getString(R.string.order_id_time_25)
        binding.chip2.text = DurationFormatter.formatDurationLocalized(this, 15)
        binding.chip3.text = DurationFormatter.formatDurationLocalized(this, 30)
        binding.chip4.text = DurationFormatter.formatDurationLocalized(this, 45)

        binding.chipGroup.setOnCheckedChangeListener(CallbackAdapter(this, 13))

        binding.calendarView.setDateChangedListener(OrderTimeListener(this, 0))

        // A PickUpRequest in the intent means an existing order is being edited; when it is absent
        // the presenter keeps its default mode.
        val initialData =
            IntentExtras.get(intent, "extra_start_data", PickUpRequest::class.java) as PickUpRequest?

        if (!presenter.initialized) {
            presenter.initialized = true

            // Editing an existing order starts from its date
            if (initialData != null) {
                presenter.mode = OrderMode.EDIT
                presenter.timezoneId = initialData.cityId
                presenter.selectedTime = ScheduledTime(initialData.date)
            }

            // Warn when the region's time zone differs from the device's one
            val now = Calendar.getInstance()
            // Only the raw offsets are compared, so daylight-saving shifts are ignored. For
            // example, a device at +3h and a region at +5h give an alert showing the region name.
            // An unknown region never produces an alert.
            val region = presenter.regionsInteractor.findServiceById(ActiveServiceTracker.currentServiceId)
            val timezoneAlert: String?
            val timezoneDiff: Boolean
            if (region != null && now.timeZone.rawOffset != region.timeZone.rawOffset) {
                timezoneAlert = region.name
                timezoneDiff = true
            } else {
                timezoneDiff = false
                timezoneAlert = null
            }

            val slot = presenter.slotMinutes
            // The alarm slot list is rebuilt here only for the time-slot flavor, taxi service and
            // a new order; in every other case the presenter's existing timeListState is shown.
            if (AppConfig.flavor == AppFlavor.TIME_SLOTS &&
                (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType.vehicleType == VehicleType.TAXI &&
                presenter.mode == OrderMode.ORDER
            ) {
                // Builds every multiple of slotMinutes up to maxLeadMinutes. For example, slot 15
                // and max 60 give 15, 30, 45 and 60, all unhighlighted. slotMinutes must be
                // positive, because `step` rejects zero or negative values.
                val newList = (slot..presenter.maxLeadMinutes step slot).map { TimeSlot(it, false) }
                val minSlot = PreparingOrderInteractorImpl.bookingState.alarmMinutes
                // This is -1 when the stored alarm minutes are not in the list (for example 0).
                // showTime then leaves the segment without a selection.
                val minSlotIndex = newList.indexOfFirst {
                    it.minutes == minSlot
                }
                // The second flag is true only when a positive alarm time is stored and the
                // presenter reports it as still available.
                presenter.timeListState = AlarmState(
                    true, minSlot > 0 && presenter.isTimeAvailable(minSlot), newList, minSlotIndex, minSlot
                )
            }

            presenter.viewState.showTime(
                presenter.selectedTime.getCalendar(),
                presenter.getMinTime(),
                presenter.getSelectedOption(),
                presenter.timeListState,
                timezoneDiff,
                timezoneAlert
            )

            // When editing, a tariff calculation is started on the cpu scope, but only if the
            // order's city is known and has a center location.
            if (presenter.mode == OrderMode.EDIT && initialData != null) {
                val centerLocation =
                    presenter.regionsInteractor.findServiceById(initialData.cityId)?.centerLocation
                if (centerLocation != null) {
                    CoroutineLauncher.launch(
                        CoroutineScopes.cpu(), null, null,
                        TariffCalculationLambda(presenter, initialData, centerLocation), 3
                    )
                }
            }
        }
    }

    /**
     * Does not call super, so back presses close the screen through the presenter's view state,
     * which ends in close() and finish().
     */
    override fun onBackPressed() {
        presenter.viewState.close()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item closes the screen, and the base class result is still returned.
        presenter.viewState.close()
        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(state: Bundle?) {
        super.onPostCreate(state)
        val params = window.attributes
        // Dims the content behind this window to 75% while the screen is shown. The attributes are
        // written back after the flag is added so that both take effect.
        params.dimAmount = 0.75f
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = params
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so that the slide-down exit animation replaces the default
        // one, for both results and plain closes.
        overridePendingTransition(R.anim.no_change, R.anim.slide_down)
    }

    /**
     * Enables or disables each of the four chips according to presenter.isOptionAvailable; it does
     * not open any picker.
     */
    override fun showDatePicker() {
        OrderTimeOption.values().forEach { optionI ->
            val weightChipView: Chip = when (optionI) {
                OrderTimeOption.FIRST -> binding.chip1
                OrderTimeOption.SECOND -> binding.chip2
                OrderTimeOption.THIRD -> binding.chip3
                OrderTimeOption.FOURTH -> binding.chip4
            }
            weightChipView.isEnabled = presenter.isOptionAvailable(optionI)
        }
    }

    /**
     * The caller receives the date under "extra_date" with RESULT_OK, and the screen then
     * finishes.
     */
    override fun returnResult(date: CalendarHolder) {
        val data = Intent()
        data.putExtra("extra_date", date)
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * A null option clears every chip, so the date on its own has no matching quick choice.
     */
    override fun selectDate(date: Calendar, option: OrderTimeOption?) {
        binding.calendarView.setSelection(date)
        when (option) {
            null -> binding.chipGroup.clearCheck()
            OrderTimeOption.FIRST -> binding.chipGroup.check(R.id.chip1)
            OrderTimeOption.SECOND -> binding.chipGroup.check(R.id.chip2)
            OrderTimeOption.THIRD -> binding.chipGroup.check(R.id.chip3)
            OrderTimeOption.FOURTH -> binding.chipGroup.check(R.id.chip4)
        }
    }

    /**
     * Updates only the alarm switch and segment; the row dividers and the parent's visibility are
     * set in showTime.
     */
    override fun showTimeSelectionState(
        alarmState: AlarmState,
        byUserSelection: Boolean
    ) {
        binding.viewAlarmClockSwitch.isChecked = alarmState.checked
        binding.viewAlarmClockSegment.setItems(alarmState.items.map {
            TextWithFlag(DurationFormatter.formatDurationLocalized(this, it.minutes), it.highlighted)
        })
        // The selection is set before the visibility change, so the segment already shows the
        // chosen slot when it appears.
        SegmentedView.selectIndex(binding.viewAlarmClockSegment, alarmState.selectedIndex, 6)
        // Only a user action animates the segment appearing or disappearing; state pushed by the
        // presenter switches it at once.
        if (byUserSelection) {
            TransitionManager.beginDelayedTransition(binding.root, null)
        }
        binding.viewAlarmClockSegment.visibility = if (alarmState.checked) View.VISIBLE else View.GONE
    }

    override fun showCalendar(minDate: Calendar) {
        binding.calendarView.setMinDate(minDate)
    }

    /**
     * Applies a full screen state in order: date and chip, calendar lower bound, the alarm row,
     * the time-zone note and finally the chip enabled states.
     */
    override fun showTime(
        selectedDate: Calendar,
        pickerMinDate: Calendar,
        selectedOption: OrderTimeOption?,
        alarmState: AlarmState,
        timezoneDiff: Boolean,
        timezoneAlert: String?
    ) {
        selectDate(selectedDate, selectedOption)
        binding.calendarView.setMinDate(pickerMinDate)

        val visible = alarmState.visible
        val selIndex = alarmState.selectedIndex
        // The switch row and both dividers share the alarm state's visible flag, so they always
        // appear together.
        binding.viewAlarmClockSwitchParent.visibility = if (visible) View.VISIBLE else View.GONE
        binding.viewAlarmClockDividerTop.visibility = if (visible) View.VISIBLE else View.GONE
        binding.viewAlarmClockDividerBottom.visibility = if (visible) View.VISIBLE else View.GONE

        if (visible) {
            binding.viewAlarmClockSegment.setItems(alarmState.items.map {
                TextWithFlag(DurationFormatter.formatDurationLocalized(this, it.minutes), it.highlighted)
            })

            // An index of -1 means no slot matched, so the current segment selection is left as it
            // is.
            if (selIndex != -1)
                SegmentedView.selectIndex(binding.viewAlarmClockSegment, selIndex, 4)

            // The segment listener is attached only when the row is visible; a hidden row keeps
            // any listener set earlier.
            binding.viewAlarmClockSegment.setOnValueChangedListener(OrderTimeListener(this, 1))
        }

        // The note needs both a differing offset and a non-empty region name, so a region without
        // a name hides it.
        if (timezoneDiff && timezoneAlert != null && timezoneAlert.isNotEmpty()) {
            binding.viewTvLocalTime.visibility = View.VISIBLE
            binding.viewTvLocalTime.text = getString(R.string.order_time_service_timezone_alert, timezoneAlert)
        } else
            binding.viewTvLocalTime.visibility = View.GONE

        // Runs last so that the chip enabled states reflect the presenter's current values.
        showDatePicker()
    }

    /**
     * Only shows a short error toast; no button is shown or changed.
     */
    override fun showSubmitButton() {
        Toast.makeText(this, R.string.calendar_time_set_error, Toast.LENGTH_SHORT).show()
    }

    override fun close() {
        finish()
    }

    companion object {
        const val ZERO_INDEX = 0
    }
}
