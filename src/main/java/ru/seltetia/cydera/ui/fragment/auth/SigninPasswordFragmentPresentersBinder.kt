/*
 * Moxy presenter binder for SigninPasswordFragment. getPresenterFields returns a new list of
 * capacity one containing a single PresenterFieldBinder, which is how Moxy gets the fragment's
 * presenter fields.
 */
package ru.seltetia.cydera.ui.fragment.auth

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import unnamed.BinderConstructorMarker
import unnamed.PresenterFieldBinder

class `SigninPasswordFragment$$PresentersBinder` :
    PresenterBinder<SigninPasswordFragment>() {
    override fun getPresenterFields():
            List<PresenterField<in SigninPasswordFragment>> {
        val presenterBinders = ArrayList<PresenterField<in SigninPasswordFragment>>(1)
        val binder = PresenterFieldBinder(null as BinderConstructorMarker?)
        presenterBinders.add(binder)
        return presenterBinders
    }
}
