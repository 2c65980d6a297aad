/*
 * Loads promocodes through the holder's interactor and fills the popup's list with the active ones
 * that match the current city and service type. The progress footer is shown only when
 * PromoInteractor has nothing cached. Afterwards the message box shows an empty or
 * connection-error state, or the adapter receives the filtered items.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import android.view.View
import ru.seltetia.cydera.ui.view.MMessageBox

/**
 * Загрузчик
 */
class PromoListLoader(
	private val holder: OptionsPopup
) : suspend (CoroutineScope) -> Unit {
	/**
	 * Загрузка промокодов
	 */
	override suspend fun invoke(scope: CoroutineScope) {
		val recyclerView: View = holder.recyclerView
		val messageBox: MMessageBox = holder.messageBox
		val progress: View = holder.footer

		// reading the lateinit property fails early when it was never set
		holder.promoInteractor
		// When a cached list exists, the current views stay as they are while the request runs.
		if (!PromoInteractor.cachedLoaded) {
			recyclerView.visibility = View.GONE
			messageBox.hide()
			progress.visibility = View.VISIBLE
		}

		val result = holder.promoInteractor.getPromocodes(false)
		if (result.isSuccessful()) {
			progress.visibility = View.GONE
			val promocodes = result.promocodes
			val adapter = holder.adapter
			progress.visibility = View.GONE
			val items = holder.items
			// Rebuilt from scratch on each load, so results from earlier loads never pile up.
			items.clear()
			val applicable = ArrayList<PromoCodeEntity>()
			for (promo in promocodes) {
				// Only active promocodes that pass the rules for the current service and order
				// city are shown.
				if (promo.active) {
					val serviceType = (holder.preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType
					val cityId = (holder.preparingOrderInteractor as PreparingOrderInteractorImpl).cityId
					if (promo.matchesService(cityId, serviceType)) {
						applicable.add(promo)
					}
				}
			}
			items.addAll(applicable)
			if (items.isEmpty()) {
				messageBox.showState("STATE_EMPTY")
				recyclerView.visibility = View.GONE
			} else {
				messageBox.hide()
				recyclerView.visibility = View.VISIBLE
				// The adapter's list is replaced in place, then fully redrawn.
				val data = adapter.data
				data.clear()
				data.addAll(items)
				adapter.notifyDataSetChanged()
			}
		} else {
			progress.visibility = View.GONE
			messageBox.showState("STATE_CONNECTION_ERROR")
		}
	}
}
