/*
 * Submits an order built from the template held in trip, which must be assigned before submitOrder
 * runs. Only points that report themselves valid count toward the route length.
 */
package ru.seltetia.cydera.mvp.presenter

import org.json.JSONObject

import moxy.InjectViewState
import moxy.MvpPresenter

import unnamed.HttpRequest
import unnamed.LocationPoint
import unnamed.OrderTemplateView
import unnamed.RequestFactory
import unnamed.ResultParser
import unnamed.StatusResponse
import unnamed.Template

@InjectViewState
class OrderTemplatePresenter : MvpPresenter<OrderTemplateView>() {
    lateinit var trip: Template
    var submitted = false

    fun submitOrder() {
        val route = ArrayList<LocationPoint>()
        for (point in trip.points) {
            if (point.isValid()) route.add(point)
        }
        // At least two valid points are needed. With three points of which one is invalid, the
        // order goes out; with two points of which one is invalid, the view shows the
        // not-enough-points message.
        if (route.size >= 2) {
            viewState.showBlockingProgress()
            viewState.onOrderSubmitting()
            val request = HttpRequest<StatusResponse>(StatusResponse::class.java)
            request.setRequest(RequestFactory.Templates.createOrder(trip, trip.id))
            request.setParser { data: JSONObject -> ResultParser.parse(data, "data", data, "obj", data) }
            // Runs whatever the outcome, so the blocking progress never stays on screen.
            request.doFinally { viewState.hideBlockingProgress() }
            request.onResponse { _, response ->
                if (response.status == 1) {
                    viewState.onOrderCreated()
                } else {
                    viewState.showRequestError()
                }
            }
            request.onError { viewState.showConnectionError() }
            request.execute()
        } else {
            viewState.showNotEnoughPoints()
        }
    }
}
