package ru.seltetia.cydera.ui.fragment

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.cydera.mvp.presenter.FastAddressesPresenter
import unnamed.PresenterFieldBinder

/**
 * Tells Moxy which field to inject. The string "presenter" must match the field name in
 * FastAddressesFragment.
 */
class `FastAddressesFragment$$PresentersBinder` : PresenterBinder<FastAddressesFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in FastAddressesFragment>> =
        ArrayList<PresenterField<in FastAddressesFragment>>(1).apply {
            add(PresenterFieldBinder(FastAddressesPresenter::class.java, "presenter", null, 6))
        }
}
