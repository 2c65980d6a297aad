package unnamed

import moxy.MvpView

/** A view that takes the picked items as its result and closes (MapViewCommand kind 4). */
interface MapResultView : MvpView {
    fun setResultAndClose(items: List<*>)
}
