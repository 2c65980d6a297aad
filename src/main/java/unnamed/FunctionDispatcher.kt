/*
 * Runs one of many unrelated callbacks as a single Function1, picked by the integer type. For each
 * kind, target is the captured owner cast to that kind's class and value is the invocation
 * argument. Most kinds return Unit. Kinds 9 and 24 return a Boolean match, kind 7 returns the
 * parse result, kind 17 returns a ProfileResult, and the fallback returns HashSet.add's Boolean.
 * The secondary constructor fixes the kind at 28 for call cancellation.
 */
package unnamed

import android.app.PendingIntent
import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import moxy.presenterScope
import org.json.JSONObject
import ru.alneria.sdk.map.EventsProcessingSettings
import ru.alneria.sdk.map.Gesture
import ru.alneria.sdk.map.RotationCenter
import ru.alneria.sdk.map.ScalingCenter
import ru.seltetia.cydera.mvp.presenter.FindCityPresenter
import ru.seltetia.cydera.ui.activities.FindCityActivity
import ru.seltetia.cydera.ui.activities.settings.LanguageSettingsActivity
import ru.seltetia.cydera.ui.screens.becomebusiness.BecomeBusinessActivity
import ru.seltetia.cydera.ui.screens.payment.add_bank_card.AddBankCardActivity
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.main.ActiveOrdersShortcutView

/**
 * A single [Function1] that runs one of several callbacks, chosen by [type], against [target].
 */
class FunctionDispatcher(val target: Any?, val type: Int) : Function1<Any?, Any?> {

    // Callback that cancels the given call when invoked
    constructor(call: CancellableCall, source: CallSource) : this(call, 28)

    /**
     * Target and value are cast according to type, so a pair that does not fit the kind throws
     * ClassCastException.
     */
    override fun invoke(value: Any?): Any? {
        return when (type) {
            // Kinds 0, 1, 21, 23 and 27 (kotlin collections and text, OkHttp's DiskLruCache, okio's
            // file system walk) are in FunctionDispatcherInternals.kt.
            // So are kinds 4, 6, 10 to 14, 16, 19 and 25, which nothing in the app builds and whose
            // types stand nowhere in the tree.
            2 -> {
                val popup = target as ActiveOrdersPopup
                val order = value as TgfOrder
                // The click callback runs first, then the popup window is dismissed if it exists.
                popup.on_order_click.invoke(order)
                popup.popup.popupWindow?.dismiss()
                Unit
            }
            3 -> {
                val shortcutView = target as ActiveOrdersShortcutView
                val order = value as TgfOrder
                // The listener is nullable, so nothing happens when none is set.
                shortcutView.onOrderClickListener?.invoke(order)
                Unit
            }
            5 -> {
                val activity = target as AddBankCardActivity
                // The cast only checks the argument's type; the message box itself is not used.
                value as MMessageBox
                activity.onMessageBoxClick()
                Unit
            }
            7 -> {
                val handler = target as AddressSearchApi
                val response = value as ApiResponse
                // The parser's result is returned as is, so this kind yields a value rather than
                // Unit.
                handler.queryBuilder.parseSuggestions(response, "")
            }
            8 -> {
                val host = target as BannerFragment
                value as MMessageBox
                host.loadBanner()
                Unit
            }
            9 -> {
                val option = target as OptionItem
                val other = value as OptionItem
                // Uses equals, so an option matches any item equal to the captured one, not only
                // the same instance.
                other == option
            }
            15 -> {
                val activity = target as BecomeBusinessActivity
                value as DialogInterface
                activity.finish()
                Unit
            }
            17 -> {
                val loader = target as UserApiClient
                val response = value as ApiResponse
                val api = loader.resultHandler
                val login = loader.phone
                val account = loader.requestsSpecificParams.authPrefs.userCode
                // Any response that is not a SuccessResponse skips straight to the error result at
                // the end.
                val jsonResponse = if (response is SuccessResponse) response else null
                if (jsonResponse != null) {
                    val json = jsonResponse.body
                    // A null body also falls through to the error result.
                    if (json != null) {
                        val status = ResponseParser.parseStatus(json)
                        val error = ResponseParser.errorFromJson(api, json, null, false, 6)
                        val userId = json.optLong("user_id")
                        val email = json.optString("user_email")
                        val name = json.optString("user_name")
                        // A missing phone becomes an empty login instead of null.
                        val userLogin = login ?: ""
                        val radioId = json.optString("radio_id")
                        val radioName = json.optString("radio_name")
                        val radioFreq = json.optString("radio_freq")
                        // Each report flag is true only when the field is exactly 1; a missing
                        // field defaults to 0 and gives false.
                        val tripReportsByEmail = json.optInt("report_email_trip", 0) == 1
                        val spReportsByEmail = json.optInt("report_email_sp", 0) == 1
                        // A missing field defaults to -1, and bits 0, 1 and 4 of this value are
                        // read through NumberUtils.hasFlag.
                        val notifyType = json.optLong("user_notify_type", -1L)
                        val notifyTypes = NotifyTypes(
                            NumberUtils.hasFlag(0, notifyType),
                            NumberUtils.hasFlag(1, notifyType),
                            NumberUtils.hasFlag(4, notifyType)
                        )
                        val birthdayText = json.optString("user_bday")
                        // optString returns an empty string for a missing key, so the birthday is
                        // parsed only when text is present and is null otherwise.
                        val birthday: Calendar? =
                            if (birthdayText.length > 0) DateFormats.parseCalendar(birthdayText, null) else null
                        // The ads consent has three states: null when cb_ads is missing or not a
                        // number, true for 1, and false for any other number, for example 2.
                        val adsNumber = json.opt("cb_ads") as? Number
                        val adsConsent = if (adsNumber != null) adsNumber.toInt() == 1 else null
                        val profile = UserProfile(
                            userId,
                            email,
                            name,
                            userLogin,
                            account,
                            radioId,
                            radioName,
                            radioFreq,
                            tripReportsByEmail,
                            spReportsByEmail,
                            notifyTypes,
                            birthday,
                            adsConsent
                        )
                        // An early return leaves invoke with the successful profile result.
                        return ProfileResult(status, error, profile)
                    }
                }
                // Reached for a non-success response or a null body; no profile is attached.
                ProfileResult(ResultStatus.ERROR, ResponseParser.errorFromResponse(api, response), null)
            }
            18 -> {
                val storage = target as CacheStorage
                // A null database skips the table delete, but the memory cache is still cleared.
                val database = value as SQLiteDatabase?
                database?.delete("table_cache", null, null)
                val memoryCache = storage.memoryCache as MemoryCache
                // Eviction is done while holding the cache object's lock.
                synchronized(memoryCache) {
                    memoryCache.evictAll()
                }
                Unit
            }
            20 -> {
                val mapView = target as GestureMapView
                val map = value as ru.alneria.sdk.map.Map
                // The map is stored even when no gesture manager exists; the gesture settings
                // below are applied only if one does.
                mapView.map = map
                val gestureManager = mapView.gestureManager
                if (gestureManager != null) {
                    // Rotation and scaling are centred on the map position. Rotation, tilt and
                    // multi-touch shift are then turned off, and other gestures are left as they
                    // are.
                    gestureManager.setSettingsAboutMapPositionPoint(
                        EventsProcessingSettings(RotationCenter.MAP_POSITION, ScalingCenter.MAP_POSITION)
                    )
                    gestureManager.disableGesture(Gesture.ROTATION)
                    gestureManager.disableGesture(Gesture.TILT)
                    gestureManager.disableGesture(Gesture.MULTI_TOUCH_SHIFT)
                }
                Unit
            }
            22 -> {
                val activity = target as FindCityActivity
                value as MMessageBox
                // The search is retried only when the message box shows the connection-error
                // state; in any other state the click does nothing.
                if ((activity.viewBinding.messageBox as MMessageBox).current_state == "STATE_CONNECTION_ERROR") {
                    val presenter: FindCityPresenter = activity.presenter
                    val query = presenter.query
                    // Queries shorter than 3 characters are not searched, so "ab" does nothing and
                    // "abc" starts a search.
                    if (query != null && query.length >= 3) {
                        // The running search is cancelled before the new job replaces it, so only
                        // one zone search is active at a time.
                        presenter.searchJob?.cancel(null)
                        presenter.searchJob = CoroutineLauncher.launch(
                            presenter.presenterScope,
                            null,
                            null,
                            LoadCityZonesCoroutine(presenter, query),
                            3
                        )
                    }
                }
                Unit
            }
            24 -> {
                val order = target as TgfOrder
                val other = value as TgfOrder
                // Only orderId is compared, so two order objects with the same id match even if
                // their other fields differ.
                other.orderId == order.orderId
            }
            26 -> {
                val activity = target as LanguageSettingsActivity
                val view = value as View
                // A view that is not bound to an adapter position gives a negative value and is
                // ignored.
                val position = activity.binding.recyclerView.getChildAdapterPosition(view)
                if (position >= 0) {
                    val language = (activity.adapter.items as List<*>).getOrNull(position) as CountryRepository?
                    if (language != null) {
                        val adapter = activity.adapter
                        val languages = adapter.items as List<*>
                        // This is an identity comparison, so tapping the language that is already
                        // selected changes nothing.
                        if (adapter.extra as CountryRepository? !== language) {
                            // Both indices must be found before extra is reassigned, because the
                            // old row is located through the previous extra.
                            val oldIndex = languages.indexOfFirst { it === adapter.extra }
                            val newIndex = languages.indexOfFirst { it === language }
                            adapter.extra = language
                            // If either row cannot be found, for example when nothing was selected
                            // before, the whole list is refreshed instead.
                            if (oldIndex != -1 && newIndex != -1) {
                                adapter.notifyItemChanged(oldIndex)
                                adapter.notifyItemChanged(newIndex)
                            } else {
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                Unit
            }
            28 -> {
                val call = target as CancellableCall
                value as Throwable?
                call.cancel(null)
                Unit
            }
            else -> {
                // Every type not matched above lands here and adds value to the set, returning
                // true when the name is new and false for a duplicate.
                val names = target as HashSet<String>
                names.add(value as String)
            }
        }
    }
}
