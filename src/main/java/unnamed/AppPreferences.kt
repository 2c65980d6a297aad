/*
 * Exposes the app's typed settings stored in the private "app_prefs" SharedPreferences, each one
 * bound to this wrapper through a delegate or pref object. Every key name comes from indexedKey,
 * given a prefix and a sequence number from a shared counter. Keys are numbered in declaration
 * order, so reordering them or inserting one above changes the number passed for each later key.
 */
package unnamed

import android.content.Context

abstract class AppPreferences(context: Context) : BaseDataWrapper(context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)) {

	val trackPref = ObjectPref(this, trackKeyPrefix)
	var isCallsPermissionRequested by BooleanPref(this, callsPermissionKeyPrefix, false)
	var gcmToken by StringPreference(this, gcmTokenKeyPrefix)
	var gcmTokenLastSendTime by LongPreference(this, gcmTokenSendTimeKeyPrefix)
	var lastShowActiveOrdersTime by LongPreference(this, activeOrdersTimeKeyPrefix)
	var lastShowRadarTime by LongPreference(this, radarTimeKeyPrefix)
	val pushSettingsPref = ObjectPref(this, pushSettingsKeyPrefix)
	/**
	 * Defaults to true, unlike the false default of the calls-permission flag.
	 */
	var isFirstAppLaunch by BooleanPref(this, firstAppLaunchKeyPrefix, true)

	companion object {
		// Declared before the keys because companion initializers run top to bottom;
		// trackKeyPrefix gets 1 and firstAppLaunchKeyPrefix gets 8.
		private var keyCounter = 0
		// Each key gets the next sequence number
		private val trackKeyPrefix = indexedKey(++keyCounter, "trck_")
		private val callsPermissionKeyPrefix = indexedKey(++keyCounter, "clsprmr_")
		private val gcmTokenKeyPrefix = indexedKey(++keyCounter, "gcmt_")
		private val gcmTokenSendTimeKeyPrefix = indexedKey(++keyCounter, "gcmst_")
		private val activeOrdersTimeKeyPrefix = indexedKey(++keyCounter, "lsao_")
		private val radarTimeKeyPrefix = indexedKey(++keyCounter, "lsrt_")
		private val pushSettingsKeyPrefix = indexedKey(++keyCounter, "gpnsfo_")
		private val firstAppLaunchKeyPrefix = indexedKey(++keyCounter, "isfapl_")
	}
}
