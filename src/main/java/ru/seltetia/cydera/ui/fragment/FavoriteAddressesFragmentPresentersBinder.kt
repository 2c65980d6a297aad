/*
 * Lets Moxy fill the fragment's presenter field. getPresenterFields returns a single binding for
 * the field named "presenter". That binding creates a new FavoriteAddressesPresenter when asked
 * and assigns it into the fragment.
 */
package ru.seltetia.cydera.ui.fragment

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.cydera.mvp.presenter.FavoriteAddressesPresenter

class `FavoriteAddressesFragment$$PresentersBinder` : PresenterBinder<FavoriteAddressesFragment>() {

    override fun getPresenterFields(): List<PresenterField<in FavoriteAddressesFragment>> {
        return mutableListOf<PresenterField<in FavoriteAddressesFragment>>(PresenterFieldBinding())
    }

    inner class PresenterFieldBinding : PresenterField<FavoriteAddressesFragment>("presenter", null, FavoriteAddressesPresenter::class.java) {

        override fun bind(fragment: FavoriteAddressesFragment, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy passes any other presenter type.
            fragment.presenter = presenter as FavoriteAddressesPresenter
        }

        override fun providePresenter(delegateTag: FavoriteAddressesFragment): MvpPresenter<*> {
            return FavoriteAddressesPresenter()
        }
    }
}
