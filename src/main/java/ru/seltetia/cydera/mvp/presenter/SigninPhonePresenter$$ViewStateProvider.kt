package ru.seltetia.cydera.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.SigninPhoneViewState

/**
 * Gives Moxy the SigninPhoneViewState used for this presenter's view.
 */
class `SigninPhonePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return SigninPhoneViewState()
    }
}
