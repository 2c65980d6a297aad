/*
 * Binds MainOrderFragment's presenter for Moxy. It declares a single presenter field named
 * "presenter" with no tag. providePresenter creates a fresh MainOrderPresenter, and bind casts the
 * presenter Moxy supplies and stores it in the fragment's lateinit field, which the fragment reads
 * from then on.
 */
package ru.seltetia.cydera.ui.fragment.main

import java.util.ArrayList

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.cydera.mvp.presenter.main.MainOrderPresenter

class `MainOrderFragment$$PresentersBinder` : PresenterBinder<MainOrderFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in MainOrderFragment>> {
        val presenters: MutableList<PresenterField<in MainOrderFragment>> = ArrayList(1)
        presenters.add(MainOrderPresenterField())
        return presenters
    }

    inner class MainOrderPresenterField :
        PresenterField<MainOrderFragment>("presenter", null, MainOrderPresenter::class.java) {
        override fun providePresenter(delegateView: MainOrderFragment): MainOrderPresenter {
            return MainOrderPresenter()
        }

        override fun bind(delegateView: MainOrderFragment, presenter: MvpPresenter<*>) {
            delegateView.presenter = presenter as MainOrderPresenter
        }
    }
}
