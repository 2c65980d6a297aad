package ru.seltetia.cydera.ui.screens.tariffs.fragment

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.cydera.mvp.presenter.type_auto.TypeAutoTFPagePresenter

import unnamed.PresenterFieldBinder

class `OrderTypeAutoTFChildFragment$$PresentersBinder` : PresenterBinder<OrderTypeAutoTFChildFragment>() {
    public override fun getPresenterFields(): List<PresenterField<in OrderTypeAutoTFChildFragment>> {
        val res = ArrayList<PresenterField<in OrderTypeAutoTFChildFragment>>(1)
        // The single injected field; "presenter" must match the @InjectPresenter property name.
        res.add(PresenterFieldBinder(TypeAutoTFPagePresenter::class.java, "presenter", null, 26))
        return res
    }
}
