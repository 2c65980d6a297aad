/*
 * Acts as a two-step callback for the phone book screen. Mode 0 reacts to a message box click by
 * requesting contact-reading permission and passes a new mode 1 handler as the result callback.
 * Mode 1 then loads the contacts.
 */
package unnamed

import ru.seltetia.cydera.ui.activities.PhoneBookActivity
import ru.seltetia.cydera.ui.view.MMessageBox

class PhoneBookClickHandler(
    val activity: PhoneBookActivity,
    // 0 handles the message box click, any other value handles the permission result.
    val mode: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                value as MMessageBox
                activity.requestPermissions(
                    PhoneBookClickHandler(activity, 1),
                    "android.permission.READ_CONTACTS"
                )
            }

            else -> {
                // The result must be a Boolean or the cast throws, and loadContacts runs after it
                // without reading its value.
                value as Boolean
                activity.loadContacts()
            }
        }
    }
}
