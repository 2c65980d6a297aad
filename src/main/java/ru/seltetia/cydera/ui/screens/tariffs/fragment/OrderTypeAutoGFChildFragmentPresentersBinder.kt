/*
 * Binds the presenter for OrderTypeAutoGFChildFragment: it gives Moxy one field, named presenter
 * and typed TypeAutoGFPagePresenter, so Moxy can create and inject it.
 */
package ru.seltetia.cydera.ui.screens.tariffs.fragment

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.cydera.mvp.presenter.type_auto.TypeAutoGFPagePresenter

import unnamed.PresenterFieldBinder

class `OrderTypeAutoGFChildFragment$$PresentersBinder` : PresenterBinder<OrderTypeAutoGFChildFragment>() {
    public override fun getPresenterFields(): List<PresenterField<in OrderTypeAutoGFChildFragment>> {
        val res = ArrayList<PresenterField<in OrderTypeAutoGFChildFragment>>(1)
        res.add(PresenterFieldBinder(TypeAutoGFPagePresenter::class.java, "presenter", null, 25))
        return res
    }
}
