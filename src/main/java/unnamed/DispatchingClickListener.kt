/*
 * One OnClickListener type serves many screens. The target and index are fixed at construction,
 * and the index decides how target is cast and which branch runs. If the target does not match the
 * index, the cast throws. Most branches read presenter or adapter state. They push it into
 * PreparingOrderInteractorImpl or an activity result, then close the screen. Any unlisted index
 * dismisses a TariffDetailsFragment.
 */
package unnamed

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.materialswitch.MaterialSwitch
import kotlinx.coroutines.GlobalScope
import ru.seltetia.cydera.ui.activities.SelectCityActivity
import ru.seltetia.cydera.ui.activities.SelectCountryActivity
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.activities.settings.SpecialAbilitiesSettingsActivity
import ru.seltetia.cydera.ui.screens.options.tariffrequired.TariffRequiredOptionsFragment
import ru.seltetia.cydera.ui.screens.routeedit.RouteEditorActivity

// Click handlers for several screens; index selects the handler
class DispatchingClickListener(val target: Any, val index: Int) : View.OnClickListener {
  override fun onClick(view: View?) {
    when (this.index) {
      0 -> {
        val fragment = target as OptionsBottomSheetFragment
        // With no selected row, the -1 skips the tariff update. The sheet is still dismissed and
        // its result forwarded in either case.
        val selectedPosition = fragment.adapter?.selectedIndex ?: -1
        if (selectedPosition != -1) {
          val tariff = fragment.args
          if (tariff != null) {
            val interactor = fragment.presenter
            // The selected position fills the last field, and every other field is copied from the
            // sheet's tariff args.
            val orderTariff = ServiceReference(
              tariff.cachedHash, tariff.parentId, tariff.serviceType, tariff.base.serviceType, tariff.cityId, tariff.carClass, selectedPosition
            )
            (interactor as PreparingOrderInteractorImpl).applyTariff(orderTariff, false, false)
          }
        }
        fragment.dismiss()
        fragment.forwardResult(null, "RESULT_TAG_REFERENCE_TYPE_AUTO_OPTIONS", true)
      }
      // Kinds 1, 2, 5 and 13 (an action item's click, map SDK road-event action button, search layout,
      // traffic control) are in
      // DispatchingClickListenerInternals.kt.
      3 -> {
        val activity = target as RouteEditorActivity
        val presenter = activity.presenter
        val addresses = presenter.addresses
        // For a new route, the first address becomes the pickup and the rest become drop-offs. For
        // example, A, B, C gives pickup A and drop-offs B, C. A single address gives no drop-offs,
        // and an empty list gives a null pickup. An edited route instead hands the list back to
        // its caller.
        if (presenter.isNewRoute) {
          val interactor = presenter.preparingOrderInteractor as PreparingOrderInteractorImpl
          interactor.setPickUpAddress(addresses.firstOrNull())
          interactor.updateDropOffAddresses(
            if (addresses.size > 1) addresses.subList(1, addresses.size) else emptyList(),
            false
          )
          presenter.viewState.close()
        } else {
          presenter.viewState.returnAddresses(addresses)
        }
      }
      4 -> {
        val presenter = ((target as RouteEditAdapter).callback as RouteEditorActivity).presenter
        val addresses = presenter.addresses
        val lastIndex = addresses.lastIndex
        val lastAddress = addresses.getOrNull(lastIndex)
        // A trailing placeholder address is replaced instead of appending after it
        val insertPosition = if (lastAddress == null || !lastAddress.hasNoLocation()) addresses.size else lastIndex
        // The selection and loaded flag are cleared before the address picker opens.
        presenter.selectedIndex = -1
        presenter.isLoaded = false
        presenter.viewState.launchForResult(insertPosition, null)
      }
      6 -> {
        val activity = target as SelectCityActivity
        // A null view throws here.
        view!!
        val list = activity.binding.recyclerView
        val position = list.getChildAdapterPosition(view)
        // A view with no adapter position gives a negative value, and the click is ignored.
        if (position >= 0) {
          val cityItem = activity.adapter?.let { (it.items as ArrayList<*>).getOrNull(position) as ModelHolder? }
          if (cityItem != null) {
            val cityId = cityItem.model.id
            // The same store SelectCityActivity reads the frequent cities from.
            val storage = TariffHelper.KIND_ONE
            val count = storage.getIntValue("MOST_FREQUENT_CITIES", cityId.toString())
            // A city with no stored count starts at 0, so its first pick stores 1.
            storage.saveIntegerValue((count ?: 0) + 1, "MOST_FREQUENT_CITIES", cityId.toString())
            val intent = Intent()
            intent.putExtra("EXTRA_SELECTED_CITY_ID_INT", cityId)
            // -1 is Activity.RESULT_OK.
            activity.setResult(-1, intent)
            activity.finish()
          }
        }
      }
      7 -> {
        val activity = target as SelectCountryActivity
        view!!
        val list = activity.binding.recyclerView
        val position = list.getChildAdapterPosition(view)
        if (position >= 0) {
          // The chosen country phone-code template is returned as the result extra.
          val template = activity.adapter?.let { (it.items as ArrayList<*>).getOrNull(position) as CountryPhoneCode? }
          if (template != null) {
            val intent = Intent()
            intent.putExtra("EXTRA_SELECTED_TEMPLATE", template)
            activity.setResult(-1, intent)
            activity.finish()
          }
        }
      }
      8 -> (target as PhoneCodeDialogController).presenter.pickFromGallery()
      // This cast to a function type is unchecked and only fails when the call is made.
      9 -> ((target as TabAndPromoAdapter).onClickListener as (Any?) -> Any?).invoke(view!!)
      10 -> ((target as SpecialAbilitiesSettingsActivity).binding.extraView as MaterialSwitch).toggle()
      11 -> {
        val activity = target as StartActivity
        // Five quick taps in a row start the hidden action once
        if (activity.lastTapTime != -1L && System.currentTimeMillis() - activity.lastTapTime >= 500L) {
          activity.tapCount = 0
        } else {
          activity.tapCount++
        }
        activity.lastTapTime = System.currentTimeMillis()
        if (activity.tapCount >= 5 && !activity.hiddenActionTriggered) {
          // The flag is set before launching, so later taps cannot start the action again.
          activity.hiddenActionTriggered = true
          // The hidden action uploads today's log file.
          val task = StartupLambda()
          CoroutineLauncher.launch(GlobalScope, null, null, task, 3)
        }
      }
      12 -> {
        val presenter = (target as TariffRequiredOptionsFragment).presenter
        val selectedIds = presenter.selectedIds
        // Every shown option that is not selected counts as deselected. For example, options 1, 2,
        // 3 with 2 selected give deselected 1 and 3.
        val deselectedIds = HashSet<Int>()
        for (option in presenter.options) {
          if (!selectedIds.contains(option.id)) {
            deselectedIds.add(option.id)
          }
        }
        // Only ORDER mode writes to the draft, and other modes just return the result. For
        // example, a draft of 1, 4 with selected 2 and deselected 1, 3 first gains 2 and then
        // loses 1.
        if (presenter.mode == OptionsEditMode.ORDER) {
          // Additions are applied before removals. Each set is built from the draft's option ids
          // at the moment of its own call.
          if (selectedIds.isNotEmpty()) {
            val interactor = presenter.preparingOrderInteractor as PreparingOrderInteractorImpl
            interactor.setOptions(PreparingOrderInteractorImpl.bookingState.options.optionsIds + selectedIds, false)
          }
          if (deselectedIds.isNotEmpty()) {
            val interactor = presenter.preparingOrderInteractor as PreparingOrderInteractorImpl
            interactor.setOptions(PreparingOrderInteractorImpl.bookingState.options.optionsIds - deselectedIds, false)
          }
        }
        // The result carries copies of both id sets.
        presenter.viewState.closeWithResult(OptionSelectionState(HashSet<Number>(selectedIds), HashSet<Number>(deselectedIds)))
      }
      else -> (target as TariffDetailsFragment).dismiss()
    }
  }
}
