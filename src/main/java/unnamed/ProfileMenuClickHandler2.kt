package unnamed

import android.content.Context
import android.content.Intent
import ru.seltetia.cydera.ui.activities.AboutAppActivity
import ru.seltetia.cydera.ui.fragment.ProfileMenuFragment
import ru.seltetia.cydera.ui.screens.chat.ChatActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity

// Profile menu actions; index selects the handler
class ProfileMenuClickHandler2(
    val fragment: ProfileMenuFragment,
    val context: Context,
    val index: Int
) : (Any) -> Unit {
    override fun invoke(p: Any) {
        when (index) {
            // Index 0 gets the menu position as an Int. Positions outside 0..5 do nothing.
            0 -> when (p as Int) {
                0 -> {
                    val activity = fragment.activity as? MainActivity
                    // Runs this handler again with index 1 once CALL_PHONE is granted, which calls
                    // support.
                    activity?.runWithPermission(ProfileMenuClickHandler2(fragment, context, 1), "android.permission.CALL_PHONE")
                }
                1 -> {
                    val settings = CitySettingsHolder.interactor?.getCitySettings()
                    // The chat opens only when city settings exist and okkChatEnabled is set.
                    // Otherwise the message dialog is used.
                    if (settings != null && settings.okkChatEnabled) {
                        fragment.requireContext().startActivity(
                            Intent(fragment.requireContext(), ChatActivity::class.java)
                                .putExtra("EXTRA_CHAT_TYPE", "TYPE_OKK")
                        )
                    } else {
                        // The dialog is built once and cached on the fragment. If the activity is
                        // not a MainActivity, null is cached and nothing shows, so the build is
                        // tried again on the next click.
                        if (fragment.subscriptionHelper == null) {
                            val activity = fragment.activity as? MainActivity
                            var dialog: PhoneCodeDialogController? = null
                            if (activity != null) {
                                dialog = PhoneCodeDialogController(activity, activity.navigator)
                                dialog.mode = ForgottenItemType.OKK
                                PhoneCodeDialogController.setupDialog(dialog)
                            }
                            fragment.subscriptionHelper = dialog
                        }
                        fragment.subscriptionHelper?.reset()
                    }
                }
                2 -> {
                    val activity = fragment.activity
                    if (activity != null) {
                        val settings = fragment.citySettingsInteractor.getCitySettings()
                        // A missing or empty contactLink does nothing.
                        settings?.contactLink?.takeIf { it.isNotEmpty() }?.let { openLink(activity, it) }
                    }
                }
                3 -> {
                    val activity = fragment.activity as? MainActivity
                    // Same permission path as position 0, but continues with index 2 to dial the
                    // operator.
                    activity?.runWithPermission(ProfileMenuClickHandler2(fragment, context, 2), "android.permission.CALL_PHONE")
                }
                4 -> fragment.activity?.let { openDestination(it, Destination.instance) }
                5 -> fragment.activity?.let { it.startActivity(Intent(it, AboutAppActivity::class.java)) }
            }
            1 -> {
                // The Boolean is only cast; its value does not affect the call.
                p as Boolean
                GfCallUtils.callSupport(fragment.gfCallUtils, context)
            }
            else -> {
                p as Boolean
                val callUtils = fragment.gfCallUtils
                val cityId = CurrentCity.id
                val phone = callUtils.phoneProvider.getPhone(PhoneType.OPERATOR, cityId)
                // Dials only when the operator phone for the current city is non-null and
                // non-empty.
                if (phone != null && phone.isNotEmpty()) {
                    callUtils.call(context, phone)
                }
            }
        }
    }
}
