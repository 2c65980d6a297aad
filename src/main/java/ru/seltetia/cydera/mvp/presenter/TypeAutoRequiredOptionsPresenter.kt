/*
 * Presenter for TypeAutoRequiredView. Construction takes three interactors directly from the app
 * component and sets two integers from the current booking state and the preparing-order
 * interactor.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.InjectViewState
import unnamed.ComponentHolder
import moxy.MvpPresenter
import unnamed.AutoRequiredOptionsInteractor
import unnamed.OptionsInteractor
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.TypeAutoRequiredView

@InjectViewState
class TypeAutoRequiredOptionsPresenter : MvpPresenter<TypeAutoRequiredView>() {
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var typeOptionsInteractor: OptionsInteractor
    lateinit var autoRequiredInteractor: AutoRequiredOptionsInteractor

    val selectedOptions = ArrayList<Any>()
    val selectedOptionIds = HashSet<Any>()
    var baseValue: Int
    var limitValue: Int
    var autoRequiredEnabled: Boolean = false

    init {
        val appComponent = ComponentHolder.getAppComponent()
        preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        typeOptionsInteractor = appComponent.optionsInteractorProvider.get() as OptionsInteractor
        autoRequiredInteractor = appComponent.autoRequiredOptionsInteractorProvider.get() as AutoRequiredOptionsInteractor
        // Read from the static bookingState of PreparingOrderInteractorImpl, so it holds whatever
        // auto type is set there when the presenter is built.
        baseValue = PreparingOrderInteractorImpl.bookingState.autoType.id
        // Because of this cast, construction throws ClassCastException if the provider returns any
        // other PreparingOrderInteractor implementation.
        limitValue = (preparingOrderInteractor as PreparingOrderInteractorImpl).limit()
    }
}
