/*
 * Presenter for RequestBecomeBusinessView. On construction it takes the preparing-order and
 * business interactors from the app component that is the parent of the business component.
 */
package ru.seltetia.cydera.mvp.presenter

import unnamed.AppComponent
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.AppComponentHolder
import unnamed.AppComponentImpl
import unnamed.BusinessInteractor
import unnamed.CancelJob
import unnamed.PreparingOrderInteractor
import unnamed.RequestBecomeBusinessView

@InjectViewState
class RequestBecomeBusinessPresenter : MvpPresenter<RequestBecomeBusinessView>() {
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var businessInteractor: BusinessInteractor
    var businessJob: CancelJob? = null

    /**
     * Both interactors are read through businessComponent.parent cast to AppComponent, so
     * construction throws if that parent is any other type.
     */
    init {
        val businessComponent = AppComponentHolder.component().businessComponent()
        preparingOrderInteractor = (businessComponent.parent as AppComponent).preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        businessInteractor = (businessComponent.parent as AppComponent).businessInteractorProvider.get() as BusinessInteractor
    }
}
