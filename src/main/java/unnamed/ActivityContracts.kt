/*
 * Implements several activity-result contracts in one class, chosen by kind: permission requests
 * for an array or a single permission, a pass-through intent, two intent-sender request variants,
 * and launches of the address, payment, order-time and route-editor screens. buildIntent turns the
 * typed input into the launch intent. buildExtras may answer at once with a ContractResult so no
 * launch happens, which this class does only for the permission kinds. parseResult maps the result
 * code and returned intent to the caller's output. Input and output types are fixed per kind, so
 * one instance must keep the same kind for launch and result.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import android.util.Log
import androidx.activity.result.IntentSenderRequest
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.fragment.app.FragmentManager
import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity
import ru.seltetia.cydera.ui.screens.address.PickAddressOnMapActivity
import ru.seltetia.cydera.ui.screens.ordertime.OrderTimeActivity
import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentActivity
import ru.seltetia.cydera.ui.screens.routeedit.RouteEditorActivity

/**
 * Every kind outside 0..8 falls into the route-editor branches of buildIntent and parseResult.
 */
class ActivityContracts(val kind: Int) : IntentContract() {

	override fun buildIntent(context: Context, input: Any?): Intent {
		when (kind) {
			0 -> {
				// Input must be Array<String>; any other type fails the cast with
				// ClassCastException.
				return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input as Array<String>)
			}
			1 -> {
				// A single permission is wrapped in a one-element array so the same permission
				// request is used, and kind 1 in parseResult reads the grant array back.
				return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", arrayOf(input as String))
			}
			2 -> {
				return input as Intent
			}
			3 -> {
				return Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", input as IntentSenderRequest)
			}
			4 -> {
				val request = input as AddressRequest
				val intent = Intent(context, FindAddressManuallyActivity::class.java)
				// Every subtype sends the address. Only PointAddressRequest and
				// OrderPointAddressRequest add a point number, only FavoriteAddressRequest adds
				// favorite mode and a title, and only the order variant sets extra_order_mode.
				when (request) {
					is PointAddressRequest -> {
						intent.putExtra("extra_address_obj", request.address)
						intent.putExtra("extra_number_of_point_int", request.pointNumber)
					}
					is FavoriteAddressRequest -> {
						intent.putExtra("extra_address_obj", request.address)
						intent.putExtra("extra_pick_favorite_address_mode_bool", true)
						intent.putExtra("extra_title_str", request.title)
					}
					is OrderPointAddressRequest -> {
						intent.putExtra("extra_address_obj", request.address)
						intent.putExtra("extra_number_of_point_int", request.pointNumber)
						intent.putExtra("extra_order_mode", true)
					}
					else -> throw NoWhenBranchMatchedException()
				}
				return intent
			}
			5 -> {
				var request = input as IntentSenderRequest
				val intent = Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
				val activityOptions = request.fillInIntent
				// Activity options travel on the launcher intent instead of the fill-in intent
				if (activityOptions != null) {
					// The bundle is copied to the launcher intent and then removed from the
					// fill-in intent, so it is carried only once.
					val bundle = activityOptions.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
					if (bundle != null) {
						intent.putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", bundle)
						activityOptions.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
						// When the fragment flag is set, the request is rebuilt with the same
						// sender and flags but no fill-in intent.
						if (activityOptions.getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false)) {
							val sender = request.intentSender
							val flagsValues = request.flagsValues
							val flagsMask = request.flagsMask
							request = IntentSenderRequest.Builder(sender).setFillInIntent(null).setFlags(flagsValues, flagsMask).build()
						}
					}
				}
				intent.putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", request)
				// Level 2 is Log.VERBOSE, so the intent is logged only when FragmentManager
				// verbose logging is on.
				if (FragmentManager.isLoggingEnabled(2)) {
					Log.v("FragmentManager", "CreateIntent created the following intent: $intent")
				}
				return intent
			}
			6 -> {
				return Intent(context, OrderPaymentActivity::class.java).putExtra("extra_edit_payment_data", input as PaymentEditData)
			}
			7 -> {
				return Intent(context, OrderTimeActivity::class.java).putExtra("extra_start_data", input as PickUpRequest)
			}
			8 -> {
				val request = input as PickAddressRequest
				val intent = Intent(context, PickAddressOnMapActivity::class.java)
				when (request) {
					is OrderMapAddressRequest -> {
						intent.putExtra("extra_address_obj", request.address)
						intent.putExtra("extra_number_of_point_int", request.pointNumber)
						intent.putExtra("extra_city_id_int", request.cityId)
						intent.putExtra("extra_initial_lat_lng", request.initialLatLng)
						intent.putExtra("extra_order_mode", true)
					}
					is MapAddressRequest -> {
						intent.putExtra("extra_address_obj", request.address)
						intent.putExtra("extra_number_of_point_int", request.pointNumber)
						intent.putExtra("extra_city_id_int", request.cityId)
						intent.putExtra("extra_initial_lat_lng", request.initialLatLng)
					}
					else -> throw NoWhenBranchMatchedException()
				}
				return intent
			}
			else -> {
				val addressList = input as AddressListParcelable
				// putParcelableArrayListExtra needs an ArrayList, so the addresses are copied into
				// one, and enabled travels as the pickup-editable flag.
				return Intent(context, RouteEditorActivity::class.java).putParcelableArrayListExtra("extra_addresses", ArrayList<Parcelable>(addressList.addresses)).putExtra("extra_is_pickup_editable", addressList.enabled)
			}
		}
	}

	override fun buildExtras(context: Context, input: Any?): ContractResult? {
		when (kind) {
			0 -> {
				val permissions = input as Array<String>
				// An empty array returns an empty map at once without launching anything.
				if (!permissions.isEmpty()) {
					for (permission in permissions) {
						// 0 is PERMISSION_GRANTED. One permission not yet granted returns null, so
						// the full request is launched.
						if (ContextCompat.checkSelfPermission(context, permission) != 0) return null
					}
					// Reached only when every permission is already granted, so each one maps to
					// true.
					return ContractResult(permissions.associate { it to true })
				}
				return ContractResult(emptyMap<String, Boolean>())
			}
			1 -> {
				return if (ContextCompat.checkSelfPermission(context, input as String) == 0) ContractResult(true) else null
			}
			else -> return super.buildExtras(context, input)
		}
	}

	override fun parseResult(intent: Intent?, result: Int): Any? {
		when (kind) {
			0 -> {
				// -1 is RESULT_OK. A cancel or a missing intent yields an empty map, never null.
				if (result != -1) return emptyMap<String, Boolean>()
				else if (intent == null) return emptyMap<String, Boolean>()
				else {
					val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
					val results: IntArray? = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
					if (results != null && permissions != null) {
						val grantedResults = ArrayList<Boolean>(results.size)
						for (grant in results) {
							grantedResults.add(grant == 0)
						}
						// zip stops at the shorter list, so 3 permissions with 2 results give 2
						// entries. filterNotNull runs before zip, so a null name shifts the
						// pairing of later results.
						return permissions.filterNotNull().zip(grantedResults).toMap()
					} else {
						return emptyMap<String, Boolean>()
					}
				}
			}
			1 -> {
				return if (intent != null && result == -1) {
					val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
					// True if any grant result is 0. With the one-element array from buildIntent,
					// this means that one permission was granted.
					grantResults != null && grantResults.any { it == 0 }
				} else {
					false
				}
			}
			2 -> {
				return ActivityResult(intent, result)
			}
			3 -> {
				return ActivityResult(intent, result)
			}
			4 -> {
				// The picked address is returned only on RESULT_OK with a data intent; otherwise
				// the result is null.
				return if (result == -1 && intent != null) IntentCompat.getParcelableExtra(intent, "extra_address_obj", AddressEntity::class.java) else null
			}
			5 -> {
				return ActivityResult(intent, result)
			}
			6 -> {
				return if (result == -1 && intent != null) IntentCompat.getParcelableExtra(intent, "extra_edit_payment_result", SelectedPayments::class.java) else null
			}
			7 -> {
				return if (result == -1 && intent != null) IntentCompat.getParcelableExtra(intent, "extra_date", CalendarHolder::class.java) else null
			}
			8 -> {
				return if (result == -1 && intent != null) IntentCompat.getParcelableExtra(intent, "extra_address_obj", AddressEntity::class.java) else null
			}
			else -> {
				// RESULT_OK with a missing list gives an empty list, while any other code gives
				// null, so the caller can tell a cancel from an empty route.
				if (result == -1) {
					if (intent != null) {
						// API 34 and above use the typed IntentCompat lookup; older versions use
						// the untyped legacy getter.
						val list = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) IntentCompat.getParcelableArrayListExtra(intent, "extra_addresses", AddressEntity::class.java) else intent.getParcelableArrayListExtra<AddressEntity>("extra_addresses")
						if (list != null) {
							return list
						}
					}
					return emptyList<AddressEntity>()
				} else {
					return null
				}
			}
		}
	}
}
