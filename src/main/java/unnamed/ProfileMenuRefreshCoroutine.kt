/*
 * Suspending task that ignores its argument and asks the profile menu presenter to update its
 * bonus state.
 */
package unnamed

import kotlin.coroutines.Continuation
import ru.seltetia.cydera.mvp.presenter.ProfileMenuPresenter

class ProfileMenuRefreshCoroutine(
    private val presenter: ProfileMenuPresenter,
    completion: Continuation<*>?
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) = run()

    suspend fun run() {
        presenter.updateBonusState()
    }
}
