/*
 * Supplies Moxy with a new SigninPasswordViewState whenever it needs the view state for
 * SigninPasswordPresenter.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.SigninPasswordViewState

class `SigninPasswordPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return SigninPasswordViewState()

    }
}
