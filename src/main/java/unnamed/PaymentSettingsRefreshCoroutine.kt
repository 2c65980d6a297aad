/*
 * Acts as a suspend function that ignores its argument and completion and asks the presenter to
 * refresh its items when invoked.
 */
package unnamed

import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPersonalAccountPresenter

class PaymentSettingsRefreshCoroutine(
    private val presenter: PaymentSettingsPersonalAccountPresenter,
    completion: Continuation<*>?
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) = run()

    fun run() {
        presenter.refreshItems()
    }
}
