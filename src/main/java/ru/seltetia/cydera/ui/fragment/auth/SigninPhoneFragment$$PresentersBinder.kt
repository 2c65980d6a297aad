/*
 * Lists for Moxy the presenter fields of SigninPhoneFragment; the list is sized for its one entry,
 * a SigninPhonePresenterField.
 */
package ru.seltetia.cydera.ui.fragment.auth

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import unnamed.SigninPhonePresenterField

class `SigninPhoneFragment$$PresentersBinder` : PresenterBinder<SigninPhoneFragment>() {

    override fun getPresenterFields(): List<PresenterField<in SigninPhoneFragment>> {
        val list = ArrayList<PresenterField<in SigninPhoneFragment>>(1)
        list.add(SigninPhonePresenterField())
        return list
    }
}
