/*
 * Moxy presenter for choosing when an order should arrive: an exact date, a preset offset from
 * now, or, behind a feature flag, fixed slots of 30, 60, 90 and 120 minutes. The earliest allowed
 * time is fixed at construction as now plus the interactor's lead minutes, with seconds and
 * milliseconds cut off. Each change of the selected time goes through refreshView, which redraws
 * the time or preset, re-enables the slots that still fit before the chosen time and resets the
 * stored offset once it no longer fits.
 */
package ru.seltetia.cydera.mvp.presenter

import java.util.ArrayList
import unnamed.ComponentHolder
import java.util.Calendar

import moxy.InjectViewState
import moxy.MvpPresenter

import unnamed.AppComponent
import unnamed.AppFeatures
import unnamed.CityConstants
import unnamed.Clock
import unnamed.ExactTime
import unnamed.OrderPreparation
import unnamed.OrderTimeView
import unnamed.PreparingOrderInteractor
import unnamed.PresetTime
import unnamed.TimeOffset
import unnamed.TimeSlot
import unnamed.TimeSlotItem
import unnamed.TimeZones

@InjectViewState
class OrderTimeOfArrivalPresenter : MvpPresenter<OrderTimeView>() {

  private var isPreselected: Boolean = false
  private val maxMinutes = 120
  private val stepMinutes = 30
  private val slots = ArrayList<TimeSlotItem>()

  private lateinit var appFeatures: AppFeatures

  lateinit var preparingOrderInteractor: PreparingOrderInteractor
  private val isTimeFeatureEnabled: Boolean
  private var selectedTime: TimeSlot
  private var selectedOffset: Int
  /**
   * Computed once, while later checks compare the current clock against it, so the margin shrinks
   * as the screen stays open.
   */
  private val earliestTime: Calendar

  init {
    val app = ComponentHolder.getAppComponent()
    appFeatures = AppComponent.appFeatures(app)
    preparingOrderInteractor = app.preparingOrderInteractorProvider.get()
    isTimeFeatureEnabled = appFeatures.feature.isEnabled()
    selectedTime = OrderPreparation.state.selectedTime
    selectedOffset = OrderPreparation.state.timeOffset
    val calendar = Clock.now()
    calendar.add(Calendar.MINUTE, preparingOrderInteractor.leadMinutes)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    this.earliestTime = calendar
  }

  /**
   * True when the chosen time is strictly later than now plus the given minutes.
   */
  fun isTimeAfter(minutes: Int): Boolean {
    val calendar = Clock.now()
    calendar.add(Calendar.MINUTE, minutes)
    return selectedTime.time().timeInMillis > calendar.timeInMillis
  }

  /**
   * Example: with 40 lead minutes, a 30-minute preset falls before earliestTime and is rejected,
   * while a 60-minute one passes; NOW is always allowed.
   */
  fun isAvailable(what: TimeOffset): Boolean {
    if (what === TimeOffset.NOW) {
      return true
    } else {
      val calendar = Clock.now()
      calendar.add(Calendar.MINUTE, what.minutes)
      return !(calendar.timeInMillis < earliestTime.timeInMillis)
    }

  }

  fun setDate(date: Calendar) {
    val current = selectedTime
    // Choosing the same exact instant again does not redraw.
    if (current !is ExactTime || current.time().timeInMillis != date.timeInMillis) {
      selectedTime = ExactTime(date)
      refreshView()
    }
  }

  fun selectPreset(what: TimeOffset) {
    if (isAvailable(what)) {
      selectedTime = PresetTime(what.minutes)
      refreshView()
    }

  }

  fun updateSlotStates(): Boolean {
    var anyEnabled = false

    // A slot stays enabled only while the chosen time is after now plus its minutes.
    for (slot in slots) {
      val enabled = isTimeAfter(slot.minutes)
      slot.isEnabled = enabled
      if (enabled) {
        anyEnabled = enabled
      }
    }

    return anyEnabled
  }

  private fun refreshView() {
    val time = selectedTime
    if (time is PresetTime) {
      val offsets = TimeOffset.values()
      for (offset in offsets) {
        if (offset.minutes == time.minutes) {
          getViewState().showPreset(offset)
          getViewState().showTime(time.time())
          break
        }
      }
    } else {
      getViewState().showTime(time.time())
      getViewState().clearPreset()
    }

    // If no slot fits any more, preselection is switched off and the view is told with the second
    // flag true; the index sent is -1 when no slot has the selected offset.
    if (isPreselected) {
      if (!updateSlotStates()) {
        isPreselected = false
        getViewState().setPreselected(isPreselected, true)
      }

      getViewState().updateSlots(
        slots.indexOfFirst { it.minutes == selectedOffset },
        slots
      )
    }

    // The offset is kept only while still preselected, positive and before the chosen time;
    // otherwise it is reset to 0.
    if (isPreselected) {
      val offset = selectedOffset
      if (offset <= 0 || isTimeAfter(offset)) {
        return
      }
    }
    selectedOffset = 0
  }

  override fun onFirstViewAttach() {
    super.onFirstViewAttach()

    if (isTimeFeatureEnabled) {
      val offset = selectedOffset
      isPreselected = offset > 0 && isTimeAfter(offset)
      this.slots.clear()
      // Produces slots of 30, 60, 90 and 120 minutes.
      for (minutes in IntRange(stepMinutes, maxMinutes) step stepMinutes) {
        slots.add(TimeSlotItem(minutes))
      }

      getViewState().showSlots()
      getViewState().setPreselected(isPreselected, false)
      var index = -1
      if (isPreselected) {
        index = slots.indexOfFirst { it.minutes == OrderPreparation.state.timeOffset }
      }

      getViewState().setSlots(index, slots)
    } else {
      getViewState().hideSlots()
    }


    getViewState().setMinTime(earliestTime)
    refreshView()
    val now = Calendar.getInstance()
    val cityZone = TimeZones.zoneForCity(CityConstants.currentCityId)

    // The city zone name is shown only when the device's raw offset differs from the city's; raw
    // offsets leave out daylight saving.
    if (cityZone != null && now.timeZone.rawOffset != cityZone.zone.rawOffset) {
      getViewState().showTimeZone(cityZone.name)
    }

  }
}
