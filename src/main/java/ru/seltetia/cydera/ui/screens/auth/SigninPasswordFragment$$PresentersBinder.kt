/*
 * Declares a single presenter field for Moxy on SigninPasswordFragment: a one-item list naming the
 * field "presenter" and giving SigninPasswordPresenter as its class.
 */
package ru.seltetia.cydera.ui.screens.auth

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import unnamed.PresenterFieldInfo

class `SigninPasswordFragment$$PresentersBinder` : PresenterBinder<SigninPasswordFragment>() {

    override fun getPresenterFields() = mutableListOf<PresenterField<in SigninPasswordFragment>>(
        PresenterFieldInfo(
            SigninPasswordPresenter::class.java,
            "presenter",
            null, 10
        )
    )
}
