/*
 * Drives a screen listing family children and removing a child by phone number. removeChild sends
 * a delete request and applies a successful reply to both the view and the shared children list;
 * any other status falls back to scheduleRefresh. FamilyChildrenParser turns a list reply into
 * FamilyMember entries. ChildrenResponseHandler and ChildrenErrorHandler each keep a presenter
 * reference and forward a list result or an IOException to its view state. ChildrenResponseHandler
 * replaces children with each list it receives, so removals only edit the latest loaded list.
 */
package ru.seltetia.cydera.mvp.presenter

import android.os.Handler
import java.io.IOException
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONException
import org.json.JSONObject
import unnamed.ApiClient
import unnamed.DelayedAction
import unnamed.DeleteResponse
import unnamed.FamilyMember
import unnamed.FamilyMembersView
import unnamed.HttpRequest
import unnamed.JsonUtils
import unnamed.ListResponse
import unnamed.RequestFactory

@InjectViewState
class PaymentSettingsFamilyPresenter : MvpPresenter<FamilyMembersView>() {

    var children = ArrayList<FamilyMember>()
    var loading = false

    fun removeChild(phone: String) {
        val request = HttpRequest<DeleteResponse>(DeleteResponse::class.java)
        val api = ApiClient.instance
        val params = ApiClient.newParams(api, false, null, 3)
        params.put("type_query", "del_family_child", false)
        // the phone is sent as digits only
        params.put("child_phone", String(phone.toCharArray().filter { it.isDigit() }.toCharArray()), false)
        HttpRequest.setQuery(request, RequestFactory.build(api, params, null, 6))
        request.setParser(ResponseUnwrapper)
        // A status of 1 counts as success; every other status triggers a fresh load instead of
        // editing local state.
        request.onResponse = { _, response ->
            if (response.status == 1) {
                viewState.onChildRemoved(phone)
                // Matches on the phone exactly as passed in, not the digits-only form sent to the
                // server, so stored entries must use the same format, such as "+79001234567".
                children.removeAll { it.phone == phone }
                // After the last child is removed, the list is hidden and the empty state is
                // shown.
                if (children.isEmpty()) {
                    viewState.hideList()
                    viewState.hideEmpty()
                    viewState.showEmpty()
                }
            } else {
                scheduleRefresh(false)
            }
        }
        // A transport error changes neither the local list nor the view's list and only reports
        // which phone failed.
        request.onError = { viewState.showRemoveError(phone) }
        request.execute()
    }

    /**
     * Puts the view into its loading state at once, then runs the reload after a delay of 250 ms
     * when animated and 10 ms otherwise.
     */
    fun scheduleRefresh(animated: Boolean) {
        viewState.showLoading()
        viewState.hideContent()
        viewState.hideEmpty()
        // Handler() with no argument uses the calling thread's Looper, so this must be called on a
        // thread that has one, such as the main thread.
        Handler().postDelayed(DelayedAction(4, this), if (animated) 250L else 10L)
    }

    /**
     * Converts the raw JSON reply of the delete call into a DeleteResponse through JsonUtils.
     */
    private object ResponseUnwrapper : (JSONObject) -> DeleteResponse {
        override fun invoke(response: JSONObject): DeleteResponse =
            JsonUtils.parse(response, "data", response, "obj", response)
    }

    object FamilyChildrenParser : (JSONObject) -> ListResponse<FamilyMember> {
        /**
         * The ListResponse is built from the whole reply, and the entries read from "array" are
         * then appended to it.
         */
        override fun invoke(response: JSONObject) = ListResponse<FamilyMember>(response).apply {
            try {
                val array = response.getJSONArray("array")
                for (i in 0..array.length() - 1) {
                    val item = array.getJSONObject(i)
                    add(FamilyMember(item.optString("phone").let {
                        // Phones are normalised to a leading "+", so "79001234567" becomes
                        // "+79001234567" and "+79001234567" is kept as it is.
                        if (!it.startsWith("+"))
                            return@let "+" + it
                        return@let it
                    }, item.optString("child_name")))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    class ViewStateCallback(private val presenter: PaymentSettingsFamilyPresenter) : () -> Unit {
        override fun invoke() {
            presenter.viewState.refresh()
        }
    }

    class ChildrenResponseHandler(private val presenter: PaymentSettingsFamilyPresenter) :
        (HttpRequest.Call, ListResponse<FamilyMember>) -> Unit {
        override fun invoke(call: HttpRequest.Call, response: ListResponse<FamilyMember>) {
            val items = response.items
            // children is replaced even when the status is not 1, so a failed reply still
            // overwrites the previous list.
            presenter.children = items
            if (response.status == 1) {
                if (items.isEmpty()) {
                    presenter.viewState.showEmpty()
                    presenter.viewState.hideList()
                } else {
                    presenter.viewState.showList()
                    presenter.viewState.showContent()
                    presenter.viewState.showChildren(presenter.children)
                }
            } else {
                presenter.viewState.showError()
            }
        }
    }

    class ChildrenErrorHandler(private val presenter: PaymentSettingsFamilyPresenter) : (IOException) -> Unit {
        override fun invoke(e: IOException) {
            presenter.viewState.showError()
        }
    }
}
