package unnamed

import kotlin.coroutines.Continuation
import ru.seltetia.cydera.mvp.presenter.type_auto.BaseTypeAutoPagePresenter

/**
 * Suspend entry point that only refreshes the view. It runs on every tariffs update.
 */
class TypeAutoPageCoroutine(val presenter: BaseTypeAutoPagePresenter<*>, completion: Continuation<*>?) :
    suspend (Unit) -> Unit {

    override suspend fun invoke(update: Unit) {
        presenter.updateView()
    }
}
