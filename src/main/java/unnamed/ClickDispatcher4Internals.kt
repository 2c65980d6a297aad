package unnamed

/*
 * Library-internal kinds moved out of ClickDispatcher4: the map SDK's road-event button click
 * (kind 0), material's clear-text end icon (kind 13: its delegate clears the edit text and
 * refreshes the icon) and the map SDK's compass control click (kind 14). Their obfuscated members
 * are not in the tree and nothing in the app builds these kinds. This file stays out of the build
 * (rule 3 on left-out.txt).
 * Also app kinds that nothing in the app builds and whose types stand nowhere in the tree: the
 * black-list toggle (kind 7: BlackListToggleLambda, BlackListPresenter.isEnabled), an older boost
 * price check (kind 8: BoostOrderLambda; the live BoostOrderFragment has no minPrice, currencyCode,
 * highlightPriceInput), a refresh (kind 17: Refreshable has no refresh), an ActivityBinding
 * action (kind 18) and a tooltip close (kind 27: TooltipBuilder).
 */

import android.view.View
import kotlin.math.max
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.cydera.ui.activities.settings.BlackListActivity
import ru.seltetia.cydera.ui.fragment.BoostOrderFragment
import tgf.core.view.text.DigitInputEditText
import ru.alneria.sdk.map.CompassControl
import ru.alneria.sdk.map.CompassControlModel
import ru.alneria.sdk.road_events.AddRoadEventButton
import ru.alneria.sdk.road_events.AddRoadEventCardModel

fun ClickDispatcher4.onLibraryClick(view: View) {
        when (kind) {
            0 -> AddRoadEventButton.a(target as AddRoadEventCardModel, view)
            13 -> {
                val controller = target as Controller
                val editText = controller.editText
                // The clear callback fires only when an edit text exists.
                if (editText != null) {
                    editText.text?.clear()
                    controller.onTextCleared()
                }
            }
            14 -> CompassControl.a(target as CompassControlModel, view)
            7 -> {
                val presenter = (target as BlackListActivity).presenter
                // The new state is computed here so the coroutine receives a fixed target value.
                val enabled = !presenter.isEnabled
                presenter.presenterScope.launch { BlackListToggleLambda(presenter, enabled)(this) }
            }
            8 -> {
                val fragment = target as BoostOrderFragment
                val maxPrice = fragment.maxPrice
                val currencyCode = fragment.currencyCode
                val minPrice = fragment.minPrice
                var price = -1
                val binding = fragment.binding
                if (binding != null) {
                    price = (binding.priceInput as DigitInputEditText).price
                }
                // Checks run in order: a missing or unreadable price (negative) first, then the
                // minimum, then the maximum. Each failure shows an error and highlights the input
                // without boosting.
                if (price < 0) {
                    fragment.showError(fragment.getString(2131886795))
                    fragment.highlightPriceInput()
                } else if (price < minPrice) {
                    val context = fragment.requireContext()
                    fragment.showError(
                        fragment.getString(2131886899, PriceFormatter(context, minPrice, currencyCode).format())
                    )
                    fragment.highlightPriceInput()
                } else if (maxPrice != 0 && price > maxPrice) {
                    val context = fragment.requireContext()
                    fragment.showError(
                        fragment.getString(2131886900, PriceFormatter(context, maxPrice, currencyCode).format())
                    )
                    fragment.highlightPriceInput()
                } else {
                    val presenter = fragment.requirePresenter()
                    // Only the amount above the minimum is sent. For example, min 300 and price
                    // 450 give an extra of 150. A price equal to the minimum gives 0.
                    val extra = max(price - minPrice, 0)
                    if (extra >= 0) {
                        val orderId = presenter.orderId
                        val orderTime = presenter.orderTime
                        val order = presenter.order
                        val basePrice = presenter.basePrice
                        // The boost starts only when all order data is loaded. Otherwise the click
                        // does nothing.
                        if (orderId != null && orderTime != null && order != null && basePrice != null) {
                            val job = presenter.boostJob
                            // Only one boost runs at a time. Clicks while a boost is active are
                            // ignored.
                            if (job == null || !job.isActive) {
                                presenter.boostJob = presenter.presenterScope.launch {
                                    BoostOrderLambda(presenter, orderId, orderTime, order, basePrice, extra)(this)
                                }
                            }
                        }
                    }
                }
            }
            17 -> (target as Refreshable).refresh()
            18 -> (target as ActivityBinding).action.invoke()
            27 -> (target as TooltipBuilder).tooltip.popupWindow?.dismiss()
        }
}
