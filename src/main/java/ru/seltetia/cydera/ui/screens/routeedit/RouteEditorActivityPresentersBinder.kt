/*
 * Tells Moxy which field of RouteEditorActivity to inject: a single entry, the field named
 * presenter, of type RouteEditorPresenter.
 */
package ru.seltetia.cydera.ui.screens.routeedit

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldInfo

class `RouteEditorActivity$$PresentersBinder` : PresenterBinder<RouteEditorActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in RouteEditorActivity>> {
        val fields = ArrayList<PresenterField<in RouteEditorActivity>>(1)
        fields.add(PresenterFieldInfo(RouteEditorPresenter::class.java, "presenter", null, 9))
        return fields
    }
}
