/*
 * Gives Moxy the fragment's presenter fields: getPresenterFields returns a one-element list
 * holding a single PresenterFieldBinder.
 */
package ru.seltetia.cydera.ui.fragment

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import unnamed.PresenterFieldBinder

class `TypeAutoRequiredOptionsFragment$$PresentersBinder` : PresenterBinder<TypeAutoRequiredOptionsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in TypeAutoRequiredOptionsFragment>> {
        val list = ArrayList<PresenterField<in TypeAutoRequiredOptionsFragment>>(1)
        list.add(PresenterFieldBinder())
        return list
    }
}
