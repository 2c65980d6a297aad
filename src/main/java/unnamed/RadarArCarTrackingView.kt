package unnamed

import moxy.MvpView

/** View of RadarArCarTrackingPresenter: the AR screen that points the camera toward the car. */
interface RadarArCarTrackingView : MvpView {
    fun showTrackingOrder(tariffId: Int, cityId: Int, service: ServiceType?)
    fun close()
}
