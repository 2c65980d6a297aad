/*
 * Supplies Moxy with a fresh SigninPasswordViewState for SigninPasswordPresenter each time one is
 * requested.
 */
package ru.seltetia.cydera.ui.screens.auth

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.SigninPasswordViewState

/** A {@link ViewStateProvider} implementation for {@link SigninPasswordPresenter}.*/
open class `SigninPasswordPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return SigninPasswordViewState()
    }
}
