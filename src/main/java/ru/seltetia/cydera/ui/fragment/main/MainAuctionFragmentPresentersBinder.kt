/*
 * Supplies Moxy with the fragment's single presenter field: a new MainAuctionPresenter is created
 * for it and then assigned to the fragment's presenter property.
 */
package ru.seltetia.cydera.ui.fragment.main

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.cydera.mvp.presenter.main.MainAuctionPresenter

class MainAuctionFragmentPresentersBinder : PresenterBinder<MainAuctionFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in MainAuctionFragment>> {
        return mutableListOf<PresenterField<in MainAuctionFragment>>(PresenterBinding())
    }

    class PresenterBinding : PresenterField<MainAuctionFragment>("presenter", null,
        MainAuctionPresenter::class.java
    ) {
        override fun bind(`object`: MainAuctionFragment, providedPresenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of another type is provided.
            `object`.presenter = providedPresenter as MainAuctionPresenter
        }

        override fun providePresenter(`object`: MainAuctionFragment): MvpPresenter<*> {
            return MainAuctionPresenter()
        }
    }
}
