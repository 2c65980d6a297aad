/*
 * Builds and drives a screen for choosing when an order should arrive. The choices are four fixed
 * chips (now, 15, 30 and 45 minutes), a date-time picker, an optional cheaper-time row and an
 * alarm-clock switch with a segmented list of lead times. onCreate inflates the layout, looks up
 * every required view into a hand-built binding, and sends each click and chip choice to the
 * Moxy-injected presenter. The presenter updates the widgets by calling the view methods below,
 * such as setMinDate, showAlarmClockSegments and setSwitchState. Its subscription is tied to
 * onStart and onStop, and both back and menu actions close the screen through the presenter's
 * viewState.
 */
package ru.seltetia.cydera.ui.activities

import unnamed.trackActivity
import android.os.Bundle
import unnamed.ComponentHolder
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import java.util.Calendar

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.ui.view.FontableTextView
import ru.seltetia.cydera.common.ui.view.SegmentedView
import ru.seltetia.cydera.common.ui.view.datetime.DateTimePickerView
import ru.seltetia.cydera.mvp.presenter.OrderTimeOfArrivalPresenter

import unnamed.ActivityOrderTimeOfArrivalBinding
import unnamed.AlarmClockOption
import unnamed.AppComponent
import unnamed.BaseActivity
import unnamed.DelayedTransitions
import unnamed.OrderService
import unnamed.OrderServiceGroup
import unnamed.OrderTimeOfArrivalView
import unnamed.PreparingOrderInteractor
import unnamed.TimeOfArrivalOption
import unnamed.ViewLookup
import unnamed.citySettingsInteractor
import unnamed.minutesToTimeSpan

class OrderTimeOfArrivalActivity : BaseActivity(), OrderTimeOfArrivalView {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Every listener in this class reports to this presenter, and its viewState is what closes the
     * screen.
     */
    @InjectPresenter
    lateinit var presenter: OrderTimeOfArrivalPresenter

    /**
     * Assigned only in onCreate, so any view callback that runs before then throws
     * UninitializedPropertyAccessException, because the property is lateinit.
     */
    private lateinit var binding: ActivityOrderTimeOfArrivalBinding

    lateinit var preparingOrderInteractor: PreparingOrderInteractor

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets the content lay out behind the status bar; the dim settings are applied later, in
        // onPostCreate.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        super.onCreate(savedInstanceState)

        trackActivity()
        // The provider's result is cast, so a provider returning any other type fails here with
        // ClassCastException.
        preparingOrderInteractor =
            ComponentHolder.getAppComponent()
                .preparingOrderInteractorProvider.get() as PreparingOrderInteractor

        // Inflated with no parent and without attaching; the root is later cast to LinearLayout
        // for the binding.
        val view = layoutInflater.inflate(R.layout.activity_order_time_of_arrival, null, false)

        // Views that must be present in the layout but are not kept in the binding
        view.findRequiredViewById(R.id.labelTitle)
        view.findRequiredViewById(R.id.labelSubtitle)
        // Each lookup throws a NullPointerException naming the missing resource, so a layout that
        // lacks an ID fails at startup rather than on first use.
        val alarmClockTopDivider = view.findRequiredViewById(R.id.alarmClockTopDivider)
        val alarmClockBottomDivider = view.findRequiredViewById(R.id.alarmClockBottomDivider)
        val viewAlarmClockSegment = view.findRequiredViewById(R.id.viewAlarmClockSegment) as SegmentedView
        val alarmClockLayout = view.findRequiredViewById(R.id.alarmClockLayout) as ConstraintLayout
        val buttonApply = view.findRequiredViewById(R.id.buttonApply) as MaterialButton
        val buttonSkip = view.findRequiredViewById(R.id.buttonSkip) as MaterialButton
        val cheaperTimeLayout = view.findRequiredViewById(R.id.cheaperTimeLayout) as LinearLayout
        val dateTimePickerView = view.findRequiredViewById(R.id.dateTimePickerView) as DateTimePickerView
        val chipGroup = view.findRequiredViewById(R.id.chipGroup) as ChipGroup
        val chipFifteenMinutes = view.findRequiredViewById(R.id.chipFifteenMinutes) as Chip
        val chipThirtyMinutes = view.findRequiredViewById(R.id.chipThirtyMinutes) as Chip
        val chipFortyFiveMinutes = view.findRequiredViewById(R.id.chipFortyFiveMinutes) as Chip
        val chipNow = view.findRequiredViewById(R.id.chipNow) as Chip
        val alarmClockSwitcher = view.findRequiredViewById(R.id.alarmClockSwitcher) as SwitchCompat
        val textViewCurrentCity = view.findRequiredViewById(R.id.textViewCurrentCity) as FontableTextView
        view.findRequiredViewById(R.id.labelAlarmClock)

        // Arguments are positional, so their order must match the binding constructor's
        // parameters; the root cast throws if the layout's root is not a LinearLayout.
        binding = ActivityOrderTimeOfArrivalBinding(
            view as LinearLayout,
            alarmClockTopDivider,
            alarmClockBottomDivider,
            viewAlarmClockSegment,
            alarmClockLayout,
            buttonApply,
            buttonSkip,
            cheaperTimeLayout,
            dateTimePickerView,
            chipGroup,
            chipFifteenMinutes,
            chipThirtyMinutes,
            chipFortyFiveMinutes,
            chipNow,
            alarmClockSwitcher,
            textViewCurrentCity
        )

        setContentView(binding.root)

        binding.buttonSkip.setOnClickListener { presenter.reportSkipped() }
        binding.buttonApply.setOnClickListener { presenter.reportApplied() }
        binding.alarmClockLayout.setOnClickListener {
            // The row click does not toggle the switch itself: the presenter gets the current
            // checked state and answers through setSwitchState.
            presenter.reportAlarmClockVisibilityChanged(binding.alarmClockSwitcher.isChecked)
        }

        preparingOrderInteractor.getOrderCard()
        val service = preparingOrderInteractor.getService()

        // Example: a GRUZ-group service other than GRUZ_TH and GRUZ_LULU_TH shows the row unless
        // the city flag is true; null city settings give null, and null != true, so the row is
        // still shown.
        val showCheaperTime = service.group == OrderServiceGroup.GRUZ &&
                service != OrderService.GRUZ_TH &&
                service != OrderService.GRUZ_LULU_TH &&
                citySettingsInteractor.getCitySettings()?.isDriverHasAutoRegisteredOrdersAutoBid != true

        if (showCheaperTime) {
            // Colouring in the picker is switched on only together with the visible cheaper-time
            // row.
            binding.dateTimePickerView.setCheaper_time_colorize(true)
            binding.cheaperTimeLayout.visibility = View.VISIBLE
            binding.cheaperTimeLayout.setOnClickListener {
                presenter.reportCheaperTimeClicked()
            }
        } else {
            binding.cheaperTimeLayout.visibility = View.GONE
        }

        binding.chipNow.text = getString(R.string.time_of_arrival_now)
        binding.chipFifteenMinutes.text = minutesToTimeSpan(this, 15)
        binding.chipThirtyMinutes.text = minutesToTimeSpan(this, 30)
        binding.chipFortyFiveMinutes.text = minutesToTimeSpan(this, 45)

        // Only the four chip IDs are reported; any other ID, including View.NO_ID after
        // clearCheck, falls through the when and sends nothing.
        binding.chipGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.chipNow -> presenter.reportOptionSelected(TimeOfArrivalOption.NOW)
                R.id.chipFifteenMinutes -> presenter.reportOptionSelected(TimeOfArrivalOption.FIFTEEN_MINUTES)
                R.id.chipThirtyMinutes -> presenter.reportOptionSelected(TimeOfArrivalOption.THIRTY_MINUTES)
                R.id.chipFortyFiveMinutes -> presenter.reportOptionSelected(TimeOfArrivalOption.FORTY_FIVE_MINUTES)
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, not just home, closes through the presenter, and the item is still
        // passed on to super.
        presenter.viewState.close()
        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val params = window.attributes
        // The attributes are read, changed and assigned back, because the new dim amount only
        // takes effect once the window gets them again.
        params.dimAmount = 0.75f
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = params
    }

    override fun onStart() {
        super.onStart()

        // Paired with onUnsubscribe in onStop, so each start subscribes once and each stop
        // releases it.
        presenter.onSubscribe()
    }

    override fun onStop() {
        super.onStop()

        presenter.onUnsubscribe()
    }

    override fun onBackPressed() {
        // super is not called, so the default finish does not run; closing is left entirely to the
        // presenter's view state.
        presenter.viewState.close()
    }

    override fun showCityName(city_name: String) {
        binding.textViewCurrentCity.visibility = View.VISIBLE
        // The label stays in its layout default until the presenter supplies a city name.
        binding.textViewCurrentCity.text = getString(R.string.current_city_format, city_name)
    }

    override fun showOptions() {
        // The alarm-clock row and both of its dividers are always shown or hidden together.
        binding.alarmClockLayout.visibility = View.VISIBLE
        binding.alarmClockBottomDivider.visibility = View.VISIBLE
        binding.alarmClockTopDivider.visibility = View.VISIBLE
    }

    override fun hideOptions() {
        binding.alarmClockLayout.visibility = View.GONE
        binding.alarmClockBottomDivider.visibility = View.GONE
        binding.alarmClockTopDivider.visibility = View.GONE
    }

    override fun setMinDate(min_date: Calendar) {
        // Besides setting the minimum, each call re-registers the date listener and recomputes
        // which chips are enabled.
        binding.dateTimePickerView.set_min(min_date)

        binding.dateTimePickerView.set_on_date_changed_listener {
            // When the user picks a date by hand, the chip selection is cleared, so a chip and a
            // custom date are never left selected together.
            binding.chipGroup.clearCheck()
        }

        // Each chip's enabled state comes from presenter.isAvailable; enum values without a chip
        // hit the else branch and change nothing.
        for (option in TimeOfArrivalOption.values()) {
            when (option) {
                TimeOfArrivalOption.NOW -> binding.chipNow.isEnabled = presenter.isAvailable(option)
                TimeOfArrivalOption.FIFTEEN_MINUTES -> binding.chipFifteenMinutes.isEnabled =
                    presenter.isAvailable(option)
                TimeOfArrivalOption.THIRTY_MINUTES -> binding.chipThirtyMinutes.isEnabled =
                    presenter.isAvailable(option)
                TimeOfArrivalOption.FORTY_FIVE_MINUTES -> binding.chipFortyFiveMinutes.isEnabled =
                    presenter.isAvailable(option)
                else -> Unit
            }
        }
    }

    override fun uncheckOption(what: TimeOfArrivalOption) {
        when (what) {
            // Only the chip matching the option is unchecked, and the other chips are left as they
            // are.
            TimeOfArrivalOption.NOW -> binding.chipNow.isChecked = false
            TimeOfArrivalOption.FIFTEEN_MINUTES -> binding.chipFifteenMinutes.isChecked = false
            TimeOfArrivalOption.THIRTY_MINUTES -> binding.chipThirtyMinutes.isChecked = false
            TimeOfArrivalOption.FORTY_FIVE_MINUTES -> binding.chipFortyFiveMinutes.isChecked = false
            else -> Unit
        }
    }

    override fun setSelectedDate(date: Calendar) {
        binding.dateTimePickerView.set_selected(date)
    }

    override fun resetTimeSelection() {
        // Clearing the group fires the chip listener with no matching ID, so the presenter is not
        // told about this reset.
        binding.chipGroup.clearCheck()
    }

    override fun showDateTimeUnavailable() {
        Toast.makeText(
            this,
            R.string.time_of_arrival_datetime_unavailable,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun setSwitchState(isChecked: Boolean, animate: Boolean) {
        binding.alarmClockSwitcher.isChecked = isChecked

        if (animate) {
            // Started before the visibility change below, so the change comes after the transition
            // begins; with animate false, the segment's visibility is set directly.
            DelayedTransitions.begin(binding.root, null)
        }

        // The segment is visible only while the switch is on.
        binding.viewAlarmClockSegment.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    override fun updateSegmentLabels(segmentValue: Int, items: List<AlarmClockOption>) {
        // Item positions must line up with the segment's children built in showAlarmClockSegments,
        // because setIndexEnabled works by index.
        for (i in items.withIndex()) {
            binding.viewAlarmClockSegment.setIndexEnabled(i.index, i.value.enabled)
        }

        SegmentedView.selectIndex(
            binding.viewAlarmClockSegment,
            segmentValue,
            6
        )
    }

    override fun showAlarmClockSegments(initialSelected: Int, items: List<AlarmClockOption>) {
        // A value of -1 means there is no initial selection, and the selectIndex call is skipped.
        if (initialSelected != -1) {
            SegmentedView.selectIndex(
                binding.viewAlarmClockSegment,
                initialSelected,
                4
            )
        }

        // Old children are removed first, so repeated calls rebuild the segment instead of adding
        // duplicates, and each child's index equals its item index.
        binding.viewAlarmClockSegment.removeAllViews()

        for (option in items.withIndex()) {
            val v = FontableTextView(this)
            v.setBackgroundResource(R.drawable.segmented_control_border_bp_purple)
            v.includeFontPadding = false
            v.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.label_size_small)
            )
            // The label is the option's minute count turned into a span string, the same way the
            // chips get theirs, for example 15.
            v.text = minutesToTimeSpan(this, option.value.minutes)

            binding.viewAlarmClockSegment.addView(v)
            binding.viewAlarmClockSegment.setIndexEnabled(option.index, option.value.enabled)
        }
        binding.viewAlarmClockSegment.set_on_value_changed_listener {
            // The listener's value is used as an index into items, so it must stay within the list
            // passed to this call.
            presenter.reportAlarmClockSelected(option = items[it])
        }
    }

    /**
     * Turns a failed lookup into a NullPointerException that names the missing resource, instead
     * of returning null.
     */
    private fun View.findRequiredViewById(@IdRes id: Int): View = ViewLookup.findChildViewById(this, id)
        ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(id)}")
}
