/*
 * Tells Moxy which presenter fields RequestBecomeBusinessActivity has, by returning a list with a
 * single PresenterFieldBinder created with null.
 */
package ru.seltetia.cydera.ui.activities

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import unnamed.PresenterFieldBinder

class `RequestBecomeBusinessActivity$$PresentersBinder` : PresenterBinder<RequestBecomeBusinessActivity>() {
	override fun getPresenterFields(): List<PresenterField<in RequestBecomeBusinessActivity>> {
		val presenterFields: MutableList<PresenterField<in RequestBecomeBusinessActivity>> = ArrayList(1)
		presenterFields.add(PresenterFieldBinder(null))
		return presenterFields
	}
}
