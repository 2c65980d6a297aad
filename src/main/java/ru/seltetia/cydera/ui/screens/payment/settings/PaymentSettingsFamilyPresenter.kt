/*
 * Loads the family member list and chooses how DeleteErrorView shows it through Moxy's viewState.
 * On the first view attach it takes a single value from the repository's stateFlow and passes it
 * to onChildrenChanged, which picks either the empty state or the list. refreshChildren and
 * addChild each start a coroutine in presenterScope. Each keeps its Job, so a second call is
 * dropped while the first is still active.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.DeleteErrorView
import unnamed.RatingsRepository
import unnamed.FamilyScorePaymentCoroutine
import unnamed.ComponentHolder
import unnamed.RefreshChildrenCoroutine

@InjectViewState
class PaymentSettingsFamilyPresenter : MvpPresenter<DeleteErrorView>() {

    /**
     * Set by the fragment's requestLoad so that the list is requested only once.
     */
    var loaded = false

    var children: List<Any> = mutableListOf()

    val familyScoreInteractor = ComponentHolder.getAppComponent().provideRatingsInteractor.get() as RatingsRepository

    var childrenJob: Job? = null

    var refreshJob: Job? = null

    var phoneJob: Job? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (childrenJob?.isActive == true) {
            return
        }
        // take(1) completes after the first emission, so only that one value reaches
        // onChildrenChanged from here.
        childrenJob = familyScoreInteractor.stateFlow
                .take(1)
                .onEach(::onChildrenChanged)
                .launchIn(presenterScope)
    }

    override fun onDestroy() {
        super.onDestroy()
        childrenJob?.cancel()
    }

    fun refreshChildren() {
        if (refreshJob?.isActive == true) {
            return
        }
        refreshJob = presenterScope.launch(block = RefreshChildrenCoroutine(this, null))
    }

    fun addChild(phone: String) {
        if (phoneJob?.isActive == true) {
            return
        }
        phoneJob = presenterScope.launch(block = FamilyScorePaymentCoroutine(this, phone, null))
    }

    /**
     * A null list counts as empty. For example, an empty list gives showEmptyState,
     * startRefreshing (the add button hides) and hideList. Three members give hideMessage,
     * stopRefreshing, showList and showItems with those three.
     */
    fun onChildrenChanged(children: List<Any>?) {
        this.children = children ?: emptyList()
        if (this.children.isEmpty()) {
            viewState.showEmptyState()
            viewState.startRefreshing()
            viewState.hideList()
        } else {
            viewState.hideMessage()
            viewState.stopRefreshing()
            viewState.showList()
            viewState.showItems(this.children)
        }
    }
}
