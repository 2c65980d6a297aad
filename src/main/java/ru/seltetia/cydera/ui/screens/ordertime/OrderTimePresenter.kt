/*
 * Holds the moment chosen for an order and pushes it to the view, either as a scheduled calendar
 * time or as a near-time option counted in minutes. The init block takes its collaborators from
 * the app component and starts from the draft order's date. setSelectedTime and selectOption
 * replace selectedTime and then call updateViewState, which reports the choice and, while the time
 * list is visible and checked, rechecks each slot. In EDIT mode the minimum time and the option
 * limits come from the city time zone and bufferMinutes; in other modes they come from the
 * preparing order interactor.
 */
package ru.seltetia.cydera.ui.screens.ordertime

import java.util.Calendar
import unnamed.ComponentHolder
import java.util.TimeZone
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.ActiveServiceTracker
import unnamed.AppComponent
import unnamed.AppSettings
import unnamed.DefaultValues
import unnamed.CalendarHolder
import unnamed.OrderTimeView
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.NearTime
import unnamed.OrderMode
import unnamed.OrderTimeOption
import unnamed.ScheduledTime
import unnamed.AlarmState
import unnamed.TimeSlot
import unnamed.TrueTime
import unnamed.CityTimeZoneProvider
import unnamed.EtaInteractorImpl
import unnamed.Logger
import unnamed.TariffManager
import unnamed.getTimeZoneParams

@InjectViewState
class OrderTimePresenter : MvpPresenter<OrderTimeView>() {
    
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    private lateinit var timezoneProvider: CityTimeZoneProvider
    val logger: Logger
    val tariffsInteractor: TariffManager
    val etaInteractor: EtaInteractorImpl
    val regionsInteractor: ActiveServiceTracker
    
    var selectedTime: CalendarHolder
    
    var mode: OrderMode = OrderMode.ORDER
    /**
     * Lead time for EDIT mode: getMinTime adds it to the current time, options must exceed it, and
     * selectOption passes it as tariffEta.
     */
    var bufferMinutes: Int = 15 // in minutes
    var initialized: Boolean = false

    val maxLeadMinutes: Int = 120
    val slotMinutes: Int = 30
    /**
     * City id for the EDIT mode time zone; selectOption falls back to the default city id when it
     * is null, and getMinTime then skips the zone shift.
     */
    var timezoneId: Int? = null
    /**
     * Starts with an empty slot list, so updateViewState has no slots to recheck until items are
     * set.
     */
    var timeListState: AlarmState = AlarmState(false, false, emptyList(), -1, -1)

    /**
     * Each collaborator is resolved once; every cast throws ClassCastException if the component
     * provides another type.
     */
    init {
        val appComponent = ComponentHolder.getAppComponent()
        preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        timezoneProvider = appComponent.cityTimeZoneProviderProvider.get() as CityTimeZoneProvider
        logger = appComponent.loggerProvider.get() as Logger
        tariffsInteractor = appComponent.tariffsInteractorProvider.get() as TariffManager
        etaInteractor = appComponent.etaInteractorProvider.get() as EtaInteractorImpl
        regionsInteractor = appComponent.regionsInteractorProvider.get() as ActiveServiceTracker
        // Start from the time stored in the current order draft
        selectedTime = PreparingOrderInteractorImpl.bookingState.orderDate
    }
    
    /**
     * Earliest time the user may pick: in EDIT mode, the current time, shifted into the city zone
     * when timezoneId is set, plus bufferMinutes; in other modes, the calendar from
     * getTimeZoneParams, returned as is.
     */
    fun getMinTime(): Calendar {
        if (mode == OrderMode.EDIT) {
            val calendar = Calendar.getInstance()
            val currentTimezoneId = timezoneId
            if (currentTimezoneId != null) {
                val cityId = timezoneId ?: DefaultValues.defaultCityId
                val now = TrueTime.currentTimeMillis()
                val zone = timezoneProvider.getTimeZoneForCity(cityId)
                // Shift the current time into the city's time zone
                calendar.timeInMillis = if (zone != null) {
                    // Adds the difference of raw offsets. A city at UTC+5 (18,000,000 ms) and a
                    // device at UTC+3 (10,800,000 ms) move the clock 7,200,000 ms, two hours,
                    // ahead; raw offsets leave daylight saving out.
                    now + (zone.rawOffset - TimeZone.getDefault().rawOffset)
                } else {
                    now
                }
            }
            calendar.add(Calendar.MINUTE, bufferMinutes)
            return calendar
        }
        return getTimeZoneParams(preparingOrderInteractor).getCalendar()
    }
    
    /**
     * Returns the option whose minutes equal the NearTime's addMinutes; it returns null for a
     * scheduled time or when no option matches.
     */
    fun getSelectedOption(): OrderTimeOption? {
        val nearTime = selectedTime as? NearTime ?: return null
        return OrderTimeOption.values().firstOrNull { it.minutes == nearTime.addMinutes }
    }
    
    /**
     * FIRST always passes; any other option needs more minutes than the lead time, so with
     * bufferMinutes 15 a 15-minute option is refused and a 30-minute one allowed.
     */
    fun isOptionAvailable(option: OrderTimeOption): Boolean {
        val minutes = option.minutes
        if (option == OrderTimeOption.FIRST) return true
        return when (mode) {
            OrderMode.EDIT -> minutes > bufferMinutes
            else -> minutes > (preparingOrderInteractor as PreparingOrderInteractorImpl).scheduleOffsetMinutes
        }
    }

    /**
     * Strict comparison: if the getTimeZoneParams calendar reads 10:00 and minutes is 30, a
     * selection of 10:31 passes and one of exactly 10:30 does not.
     */
    fun isTimeAvailable(minutes: Int): Boolean {
        val minTime = getTimeZoneParams(preparingOrderInteractor).getCalendar().apply {
            add(Calendar.MINUTE, minutes)
        }
        return selectedTime.getCalendar().timeInMillis > minTime.timeInMillis
    }

    fun setSelectedTime(date: Calendar) {
        val currentSelected = selectedTime
        // Picking the same scheduled instant again returns early, so the view is not sent an
        // unchanged selection.
        if (currentSelected is ScheduledTime && currentSelected.calendar.timeInMillis == date.timeInMillis) return
        selectedTime = ScheduledTime(date)
        updateViewState()
    }
    
    fun selectOption(option: OrderTimeOption) {
        // An unavailable option leaves both the state and the view untouched.
        if (!isOptionAvailable(option)) return
        selectedTime = when (mode) {
            OrderMode.EDIT -> {
                NearTime(
                    timeZone = timezoneProvider.getTimeZoneForCity(timezoneId ?: DefaultValues.defaultCityId),
                    addMinutes = option.minutes,
                    tariffEta = bufferMinutes
                )
            }
            else -> {
                // Other modes need this concrete implementation. Any other PreparingOrderInteractor
                // throws ClassCastException here.
                val interactor = preparingOrderInteractor as PreparingOrderInteractorImpl
                NearTime(
                    timeZone = getTimeZoneParams(interactor).timeZone,
                    addMinutes = option.minutes,
                    tariffEta = interactor.scheduleOffsetMinutes
                )
            }
        }
        updateViewState()
    }

    /**
     * Rebuilds each slot with highlighted set by isTimeAvailable, stores the list back in
     * timeListState, and reports whether any slot stayed highlighted; an empty list gives false.
     */
    private fun updateSlotsAvailability(): Boolean {
        val updated = timeListState.items.map { slot ->
            val available = isTimeAvailable(slot.minutes)
            TimeSlot(minutes = slot.minutes, highlighted = available)
        }
        timeListState = timeListState.copy(items = updated)
        return updated.any { it.highlighted }
    }

    private fun updateViewState() {
        val selected = selectedTime
        if (selected is NearTime) {
            val option = getSelectedOption()
            // A NearTime whose minutes match no option sends nothing to selectDate.
            if (option != null) {
                viewState.selectDate(selected.getCalendar(), option)
            }
        } else {
            viewState.selectDate(selected.getCalendar(), null)
        }

        val currentState = timeListState
        if (currentState.visible && currentState.checked) {
            val hasAvailable = updateSlotsAvailability()
            // With no highlighted slot left, the list is unchecked and its selection cleared; if
            // only the chosen minutes have expired, just the selection is cleared.
            if (!hasAvailable) {
                timeListState = timeListState.copy(checked = false, selectedIndex = -1, minutes = 0)
            } else if (!isTimeAvailable(timeListState.minutes)) {
                timeListState = timeListState.copy(selectedIndex = -1, minutes = 0)
            }
            // The state is sent each time this branch runs, even if no slot changed.
            viewState.showTimeSelectionState(timeListState, true)
        }
    }
}
