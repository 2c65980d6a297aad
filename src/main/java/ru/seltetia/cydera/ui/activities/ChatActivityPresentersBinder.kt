/*
 * Gives Moxy the activity's only presenter field: a holder named "presenter" that creates a new
 * ChatPresenter and assigns it to ChatActivity.presenter.
 */
package ru.seltetia.cydera.ui.activities

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.cydera.mvp.presenter.ChatPresenter

class `ChatActivity$$PresentersBinder` : PresenterBinder<ChatActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in ChatActivity>> {
        val fields = ArrayList<PresenterField<in ChatActivity>>(1)
        fields.add(PresenterHolder())
        return fields
    }

    inner class PresenterHolder : PresenterField<ChatActivity>("presenter", null, ChatPresenter::class.java) {
        override fun bind(target: ChatActivity, presenter: MvpPresenter<*>) {
            // The cast means any presenter other than a ChatPresenter throws ClassCastException
            // here.
            target.presenter = presenter as ChatPresenter
        }

        override fun providePresenter(target: ChatActivity): MvpPresenter<*> = ChatPresenter()
    }
}
