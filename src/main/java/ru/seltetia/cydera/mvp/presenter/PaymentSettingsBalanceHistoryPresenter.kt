/*
 * Loads the user's balance history from the API and shows it in a Moxy view, reloading from
 * scratch when PaymentEventsHub reports changed data. loadHistory builds a dated request and
 * attaches callbacks that check a generation counter. Only the newest request's callbacks append
 * parsed entries to the shared history list, advance the page and update the view. onDataChanged
 * acts only once wasStarted is true, and skipNextReload swallows exactly one change event. The
 * nested parser turns the JSON response into BalanceEntry objects.
 */
package ru.seltetia.cydera.mvp.presenter

import java.io.IOException
import java.util.Calendar
import java.util.Date
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONException
import org.json.JSONObject
import unnamed.ApiClient
import unnamed.ApiRequest
import unnamed.BalanceEntry
import unnamed.BalanceHistoryView
import unnamed.DateFormatter
import unnamed.HttpRequest
import unnamed.LocaleHolder
import unnamed.PaymentEventsHub
import unnamed.PaymentEventsHub.PaymentEventListener

@InjectViewState
class PaymentSettingsBalanceHistoryPresenter : MvpPresenter<BalanceHistoryView>(),
    PaymentEventListener {
    /**
     * Accumulates entries across pages; cleared on reset and passed whole to showHistory.
     */
    val history = ArrayList<BalanceEntry>()
    /**
     * Page of the next request, starting at 1; it advances only when a response arrives, even an
     * empty one.
     */
    var page = 1
    // Loading stops once the page counter reaches this value
    val PAGE_SIZE = 2
    /**
     * True from sending a request until the current generation's always-callback; while set,
     * non-reset calls return early.
     */
    var loading = false
    // Only callbacks of the most recently sent request are applied
    private var requestGeneration = 0
    /**
     * Until this is true, data change events are ignored.
     */
    var wasStarted = false
    var skipNextReload = false
    /**
     * The listener registered here is removed again in onDestroy.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        PaymentEventsHub.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        PaymentEventsHub.removeListener(this)
    }

    /**
     * With wasStarted true and skipNextReload true, the first event only clears the flag and the
     * second event reloads.
     */
    override fun onDataChanged() {
        if (!wasStarted) {
            return
        }
        if (!skipNextReload) {
            loadHistory(true)
        } else {
            skipNextReload = false
        }
    }

    override fun onRefresh() {}
    /**
     * A reset call proceeds even while a request is in flight, and the new generation turns the
     * older request's callbacks into no-ops.
     */
    fun loadHistory(reset: Boolean) {
        if (loading && !reset) {
            return
        }
        if (reset) {
            page = 1
            history.clear()
        }
        // Example: after a reset, page is 1, so the request is sent; on its response page becomes
        // 2, and every later non-reset call returns here because 2 >= PAGE_SIZE.
        if (page >= PAGE_SIZE) {
            return
        }
        loading = true
        val generation = ++requestGeneration
        // An empty list gets the full-screen loader, while an existing list stays visible with its
        // status cleared.
        if (history.isEmpty()) {
            viewState.hideHistoryList()
            viewState.showInitialLoading()
        } else {
            viewState.clearStatus()
        }
        viewState.showLoading()
        val request = HttpRequest(List::class.java)
        // The page is captured before sending, so the date window matches the page that was
        // requested.
        val finalPage: Int = page
        val dateFormat = DateFormatter("yyyy-MM-dd")
        val apiRequest: ApiRequest = ApiClient.newRequest()
        apiRequest.put("type_query", "get_user_balance_h", false)
        apiRequest.putInt("zlib", 1)
        var zCal = Calendar.getInstance()
        // The first page covers the last three months, later ones the three months before
        if (finalPage <= 1) {
            apiRequest.put("date_to", dateFormat.format(zCal), false)
            zCal.add(Calendar.MONTH, -3)
            apiRequest.put("date_from", dateFormat.format(zCal), false)
        } else {
            zCal.add(Calendar.MONTH, -3)
            apiRequest.put("date_to", dateFormat.format(zCal), false)
            zCal.add(Calendar.MONTH, -3)
            apiRequest.put("date_from", dateFormat.format(zCal), false)
        }
        request.setBody(ApiClient.buildBody(apiRequest))
        request.setParser(BalanceHistoryParser)
        // Only the current request clears loading; a stale request leaves the flag to its
        // successor.
        request.alwaysCallback = onAlways@{
            if (generation != requestGeneration) return@onAlways
            loading = false
            if (history.isEmpty()) {
                viewState.showEmptyState()
            } else {
                viewState.hideLoading()
            }
        }
        request.responseCallback = onResponse@{ _, response ->
            if (generation != requestGeneration) return@onResponse
            val entries = response as List<BalanceEntry>
            // Paging advances before entries are added, so an empty page still counts as loaded.
            page++
            history.addAll(entries)
            if (history.isEmpty()) {
                viewState.showEmptyResult()
            } else {
                viewState.showHistory(history)
                viewState.hidePageLoader()
            }
        }
        // The error is shown only when nothing is listed yet; with entries on screen, a failure
        // leaves them as they are.
        request.errorCallback = onError@{ _: IOException ->
            if (generation != requestGeneration) return@onError
            if (history.isEmpty()) {
                viewState.showError()
            }
        }
        request.execute()
    }

    /**
     * On any JSON failure, the parser returns the entries collected so far; a response without
     * "array" yields an empty list.
     */
    private object BalanceHistoryParser : (JSONObject) -> ArrayList<BalanceEntry> {
        override fun invoke(response: JSONObject): ArrayList<BalanceEntry> {
            val entries = ArrayList<BalanceEntry>()
            try {
                if (!response.has("array")) {
                    return entries
                }
                val array = response.getJSONArray("array")
                for (i in 0 until array.length()) {
                    val entryJson: JSONObject
                    try {
                        entryJson = array.getJSONObject(i)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        return entries
                    }
                    var time: Date? = null
                    // An unparsable time leaves the entry without a date
                    try {
                        val rawTime = entryJson.optString("time")
                        // The part before the first "." is kept. If the time has no ".", indexOf
                        // gives -1, substring throws, and time stays null.
                        var trimmedTime = rawTime.substring(0, rawTime.indexOf("."))
                        val dateTime =
                            entryJson.optString("date") + " " + trimmedTime
                        time = DateFormatter.parse(LocaleHolder.locale, dateTime)
                            .getTime()
                    } catch (e: Exception) {
                    }
                    try {
                        // optString returns "" for a missing key. An "order_a_in" of "A" with an
                        // "order_a_in_house" of "B" gives "A, B"; an empty house value gives just
                        // "A".
                        val houseOrder = entryJson.optString("order_a_in_house")
                        var description =
                            entryJson.optString("order_a_in") + if (houseOrder.length > 0) ", $houseOrder" else ""
                        entries.add(
                            BalanceEntry(
                                entryJson.optInt("balance"),
                                entryJson.optInt("balance_old"),
                                entryJson.optInt("currency", 0),
                                time,
                                description
                            )
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        return entries
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                return entries
            }
            return entries
        }
    }
}
