/*
 * Tells Moxy that SigninPhoneFragment has one presenter field, named presenter and of type
 * SigninPhonePresenter, so it can be filled in.
 */
package ru.seltetia.cydera.ui.screens.auth

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldInfo

class `SigninPhoneFragment$$PresentersBinder` : PresenterBinder<SigninPhoneFragment>() {
    override fun getPresenterFields(): List<PresenterField<in SigninPhoneFragment>> {
        // The list is sized for its single entry, which matches the one @InjectPresenter field.
        val list = ArrayList<PresenterField<in SigninPhoneFragment>>(1)
        list.add(
            PresenterFieldInfo(
                SigninPhonePresenter::class.java, "presenter", null, 11
            )
        )
        return list
    }
}
