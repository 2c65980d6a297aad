/*
 * Asks the view's gfCallUtils to request a phone for cardId, passing the view's context and
 * sourceId.
 */
package unnamed

import ru.seltetia.cydera.ui.view.main.DriverCardView

class DriverCardRefreshCoroutine(
    val view: DriverCardView,
    val cardId: Long
) {

    suspend operator fun invoke() {
        view.gfCallUtils.requestPhone(view.context, cardId, view.sourceId)
    }
}
