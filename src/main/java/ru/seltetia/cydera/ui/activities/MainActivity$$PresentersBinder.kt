/*
 * Presenter binder for MainActivity that declares one presenter field, named "presenter". The
 * field's provider creates a new MainPresenter, and its bind step assigns the given presenter to
 * the activity.
 */
package ru.seltetia.cydera.ui.activities

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.cydera.mvp.presenter.main.MainPresenter

class `MainActivity$$PresentersBinder` : PresenterBinder<MainActivity>() {
    public override fun getPresenterFields(): List<PresenterField<in MainActivity>> {
        val list = ArrayList<PresenterField<in MainActivity>>(1)
        list.add(PresenterFieldBinding())
        return list
    }
    inner class PresenterFieldBinding : PresenterField<MainActivity>(
            "presenter",
            null,
            MainPresenter::class.java
    ) {

        override fun bind(target: MainActivity, presenter: MvpPresenter<*>) {
            // The cast throws if a presenter of another type is passed.
            target.presenter = presenter as MainPresenter
        }

        override fun providePresenter(objectDelegate: MainActivity): MvpPresenter<*> {
            return MainPresenter();
        }

    }
}
