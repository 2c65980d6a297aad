/*
 * Tells Moxy that ChatActivity has one presenter field to fill, "presenter", of type
 * ChatPresenter, which supplies the @InjectPresenter property.
 */
package ru.seltetia.cydera.ui.screens.chat

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldBinder

class `ChatActivity$$PresentersBinder` : PresenterBinder<ChatActivity>() {
    override fun getPresenterFields(): List<PresenterField<in ChatActivity>> {
        val fieldLists = ArrayList<PresenterField<in ChatActivity>>(1)
        fieldLists.add(PresenterFieldBinder(ChatPresenter::class.java, "presenter", null, 4))
        return fieldLists
    }
}
