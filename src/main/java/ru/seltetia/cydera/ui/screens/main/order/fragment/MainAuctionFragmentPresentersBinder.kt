/*
 * Tells Moxy that MainAuctionFragment has one presenter field, named "presenter", of type
 * MainAuctionPresenter, so Moxy can create that presenter and inject it.
 */
package ru.seltetia.cydera.ui.screens.main.order.fragment

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.cydera.ui.screens.main.order.mvp.MainAuctionPresenter
import unnamed.PresenterFieldBinder

public class `MainAuctionFragment$$PresentersBinder` : PresenterBinder<MainAuctionFragment>() {
    override fun getPresenterFields(): List<PresenterField<in MainAuctionFragment>> {
        val presenters = ArrayList<PresenterField<in MainAuctionFragment>>(1)
        presenters.add(PresenterFieldBinder(MainAuctionPresenter::class.java, "presenter", null, 13))
        return presenters
    }
}
