/*
 * Handles the profile menu actions. Index 0 takes a menu item number and opens the chat, a dialog,
 * a link or a screen. Indexes 1 and 2 are the callbacks given to the CALL_PHONE permission
 * request. Items 0 and 3 build a new handler with index 1 or 2, so the call is made only when the
 * permission helper invokes that handler.
 */
package unnamed

import android.content.Context
import android.content.Intent
import ru.seltetia.cydera.ui.activities.AboutAppActivity
import ru.seltetia.cydera.ui.fragment.ProfileMenuFragment
import ru.seltetia.cydera.ui.screens.chat.ChatActivity
import ru.seltetia.cydera.ui.screens.main.MainActivity

// Profile menu actions; index selects the handler
class SupportMenuClickHandler(
    val fragment: ProfileMenuFragment,
    val context: Context,
    val index: Int
) : (Any) -> Unit {
    override fun invoke(p: Any) {
        when (index) {
            // Item numbers outside 0 to 5 do nothing.
            0 -> when (p as Int) {
                0 -> {
                    // When the host is not a MainActivity, nothing is requested.
                    val activity = fragment.activity as? MainActivity
                    activity?.permissionHelper?.requestPermissions(SupportMenuClickHandler(fragment, context, 1), "android.permission.CALL_PHONE")
                }
                1 -> {
                    val settings = CitySettingsHolder.interactor?.loadFromCache()
                    // The chat opens only when city settings exist and enableOkkChat is set.
                    // Otherwise the message dialog is used.
                    if (settings != null && settings.enableOkkChat) {
                        fragment.requireContext().startActivity(
                            Intent(fragment.requireContext(), ChatActivity::class.java)
                                .putExtra("EXTRA_CHAT_TYPE", "TYPE_OKK")
                        )
                    } else {
                        // The dialog is built once and kept in subscriptionHelper for later
                        // clicks. If the host is not a MainActivity, null is stored, reset does
                        // nothing, and the next click tries again.
                        if (fragment.subscriptionHelper == null) {
                            val activity = fragment.activity as? MainActivity
                            var dialog: PhoneCodeDialogController? = null
                            if (activity != null) {
                                dialog = PhoneCodeDialogController(activity, activity.permissionRequests)
                                dialog.mode = ForgottenItemType.OKK
                                // The mode is set before setup so setup sees the OKK type.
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
                        val settings = fragment.citySettingsInteractor.loadFromCache()
                        // A missing or empty support-bot link does nothing.
                        settings?.tgSupportBotUrl?.takeIf { it.isNotEmpty() }?.let { LinkUtils.openCustomTab(activity, it) }
                    }
                }
                3 -> {
                    val activity = fragment.activity as? MainActivity
                    activity?.permissionHelper?.requestPermissions(SupportMenuClickHandler(fragment, context, 2), "android.permission.CALL_PHONE")
                }
                // Opens the FAQ link from FaqUrlProvider.
                4 -> fragment.activity?.let { LinkUtils.openLink(it, FaqUrlProvider) }
                5 -> fragment.activity?.let { it.startActivity(Intent(it, AboutAppActivity::class.java)) }
            }
            1 -> {
                // The Boolean from the permission helper is cast but not read before the call is
                // made.
                p as Boolean
                fragment.gfCallUtils.callQualityControl(context)
            }
            else -> {
                p as Boolean
                // Dials the operator of the current city (no order, so the default order id); a
                // missing or empty phone does nothing.
                fragment.gfCallUtils.callOperator(context, DefaultValues.defaultOrderId, null)
            }
        }
    }
}
