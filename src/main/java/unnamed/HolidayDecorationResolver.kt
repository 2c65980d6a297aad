/*
 * Works out which holiday decoration to show by decoding the remote config variant from Base64
 * into JSON, marking the user as admin or tester when their phone appears in the rights lists, and
 * picking a holiday mode whose enabled date window contains the current time. Callers go through
 * getDecoration or isPrivileged, and both run the lazy loadHolidays pass that the loaded flag
 * guards. A change event from the remote config, collected on an IO coroutine, clears the flag and
 * the result and runs the pass again. Privileged users are shown the mode stored in prefs whenever
 * it is not NO.
 */
package unnamed

import android.util.Base64
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject
import tgf.core.settings.domain.entity.CrossCitySettingsChanged

/**
 * Resolves the holiday decoration from the remote config once, and again after a changed refresh;
 * admins and testers can be given the decoration stored in prefs instead.
 */
class HolidayDecorationResolver(
    internal val settings: RemoteConfigManager,
    private val requestsSpecificParamsBase: DeviceInfoProvider,
    private val rules: HolidayRules,
    internal val prefs: DecorationPrefs
) {

    /**
     * Guards loadHolidays; only onSettingsChanged clears it.
     */
    private var loaded: Boolean = false
    private var isTester: Boolean = false
    internal var isAdmin: Boolean = false
    private var resolvedDecoration: HolidayMode? = null
    /**
     * The stored id is used as an index into HolidayMode.values(); an id outside that range, or
     * negative, gives NO.
     */
    internal var cachedDecoration: HolidayMode = HolidayMode.values().getOrNull(prefs.fixedDecorationId) ?: HolidayMode.NO
    /**
     * The empty handler discards uncaught failures from the refresh collection, and SupervisorJob
     * keeps one failed child from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    /**
     * Parses with the device default locale and time zone.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())

    init {
        // Subscribes once at construction; every refresh event is handled on the IO dispatcher.
        settings.refreshEvents.onEach { onSettingsChanged(it) }.launchIn(scope)
    }

    private fun onSettingsChanged(event: CrossCitySettingsChanged) {
        // An unchanged refresh keeps the current flags and result.
        if (event.isChanged) {
            resolvedDecoration = null
            loaded = false
            loadHolidays()
        }
    }

    fun getDecoration(): HolidayMode {
        // isPrivileged runs the load first, so the admin and tester flags are set before the
        // stored mode is considered.
        if (isPrivileged() && cachedDecoration != HolidayMode.NO) {
            return cachedDecoration
        }
        if (resolvedDecoration == null) {
            loadHolidays()
            // When the pass already ran, or found no holidays object, nothing was resolved;
            // pinning NO stops later calls from taking this branch again.
            if (resolvedDecoration == null) {
                resolvedDecoration = HolidayMode.NO
            }
        }
        return resolvedDecoration ?: HolidayMode.NO
    }

    fun isPrivileged(): Boolean
        {
            loadHolidays()
            return isTester || isAdmin
        }

    internal fun loadHolidays() {
        // Runs once, and again after a changed refresh; the flag is set before any work, so a
        // failure does not repeat it.
        if (loaded) return
        loaded = true
        // Loads the cached config first if the manager has not loaded one, so currentVariant can
        // be read.
        if (!RemoteConfigManager.loaded) {
            settings.loadCachedConfig()
        }
        val config = RemoteConfigManager.currentVariant
        if (config != null && config.isNotEmpty()) {
            val obj = try {
                JSONObject(String(Base64.decode(config, Base64.NO_WRAP)))
            } catch (e: Throwable) {
                null
            }
            // An undecodable config falls through to the reset below
            if (obj != null) {
                try {
                    obj.optString("order_tracking_link")
                    val phone = requestsSpecificParamsBase.authPrefs.userPhone
                    if (!phone.isNullOrEmpty()) {
                        val rights = obj.optJSONObject("rights")
                        val adminList = rights?.optJSONArray("admin")
                        val testerList = rights?.optJSONArray("tester")
                        // The tester list is consulted only when the phone is not in the admin
                        // list.
                        if (adminList != null) {
                            for (i in 0 until adminList.length()) {
                                if (phone == adminList.optString(i)) {
                                    isAdmin = true
                                }
                            }
                        }
                        if (testerList != null && !isAdmin) {
                            for (i in 0 until testerList.length()) {
                                if (phone == testerList.optString(i)) {
                                    isTester = true
                                }
                            }
                        }
                    }
                    val holidays = obj.optJSONObject("holidays")
                    // Normally null here, because a changed refresh clears it before this pass
                    // runs.
                    if (holidays != null && resolvedDecoration == null) {
                        // Privileged users are checked against the device clock; everyone else
                        // against TrueTime.getTrueCalendar().
                        val cal = if (!isAdmin && !isTester) TrueTime.getTrueCalendar() else Calendar.getInstance()
                        val year = cal.get(Calendar.YEAR)
                        for (mode in HolidayMode.values()) {
                            // The flavor test does not depend on the mode, so for other flavors no
                            // mode matches and the result becomes NO; for listed flavors, a later
                            // matching mode overwrites an earlier one.
                            if (mode != HolidayMode.NO && ArrayUtils.contains(AppConfig.flavor, *arrayOf(AppFlavor.HOLIDAY_BRAND, AppFlavor.CYDERA, AppFlavor.HOLIDAY_PARTNER, AppFlavor.NO_RADIO_BRAND))) {
                                val dateObj = holidays.optJSONObject(mode.key)
                                if (dateObj == null || dateObj.optInt("enabled", 0) != 1) continue
                                val from = dateObj.optString("date_from")
                                val to = dateObj.optString("date_to")
                                if (from.isEmpty() || to.isEmpty()) continue
                                try {
                                    // A date_from of "dd.MM" becomes "dd.MM.<year> 00:00:00" for
                                    // the year the period starts in.
                                    val startYear = if (mode == HolidayMode.NEW_YEAR && cal.timeInMillis <= (dateFormat.parse(String.format("%1\$s.%2\$d 23:59:59", to, year))?.time ?: 0L)) year - 1 else year
                                    val fromStr = String.format("%1\$s.%2\$d 00:00:00", from, startYear)
                                    // The new year period ends in the following year
                                    val toYear = if (mode == HolidayMode.NEW_YEAR) startYear + 1 else startYear
                                    val toStr = String.format("%1\$s.%2\$d 23:59:59", to, toYear)
                                    val fromDate = dateFormat.parse(fromStr)
                                    val toDate = dateFormat.parse(toStr)
                                    // A date that fails to parse skips only this mode; any
                                    // exception is swallowed per mode as well.
                                    if (fromDate == null || toDate == null) continue
                                    if (fromDate.time <= cal.timeInMillis && cal.timeInMillis <= toDate.time) {
                                        resolvedDecoration = mode
                                    }
                                } catch (e: Throwable) {
                                }
                            }
                        }
                        if (resolvedDecoration == null) {
                            resolvedDecoration = HolidayMode.NO
                        }
                    }
                } catch (e: Throwable) {
                }
                // A decoded config returns here and keeps whatever flags it set; only a missing,
                // empty or undecodable config reaches the reset below.
                return
            }
        }
        // Without a usable config the user has no rights and no decoration.
        isAdmin = false
        isTester = false
        resolvedDecoration = HolidayMode.NO
    }
}
