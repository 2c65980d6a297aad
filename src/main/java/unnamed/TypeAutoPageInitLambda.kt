/*
 * Ignores the calculation state it receives and has the type-auto page presenter refresh its data.
 */
package unnamed

import kotlin.coroutines.Continuation
import ru.seltetia.cydera.mvp.presenter.type_auto.BaseTypeAutoPagePresenter

class TypeAutoPageInitLambda(val presenter: BaseTypeAutoPagePresenter<*>, completion: Continuation<*>?) :
    suspend (CalculationState?) -> Unit {

    override suspend fun invoke(calculationState: CalculationState?) {
        presenter.refreshData()
    }
}
