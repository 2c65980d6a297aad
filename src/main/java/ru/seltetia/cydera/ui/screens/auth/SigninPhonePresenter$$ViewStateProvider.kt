/*
 * Supplies the Moxy view state for the sign-in phone presenter, which records commands sent to the
 * GetCodeView and replays them when a view attaches.
 */
package ru.seltetia.cydera.ui.screens.auth

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import unnamed.GetCodeViewState

open class `SigninPhonePresenter$$ViewStateProvider` : ViewStateProvider() {

	/**
	 * Each call returns a new GetCodeViewState.
	 */
	override fun getViewState(): MvpViewState<out MvpView> = GetCodeViewState()

}
