/*
 * Shows a blocked-account notice: onCreate sets the layout, calls trackActivity, takes a
 * SessionRouter from the app component and gives each button a NotificationClickListener, index 0
 * for btn_action and 1 for the optional second button. The two flags read cached city settings
 * once, when the object is built, and isNotBlocked picks the primary button's label.
 */
package ru.seltetia.cydera.ui.activities.notifications

import android.os.Bundle
import android.view.View

import com.google.android.material.button.MaterialButton

import ru.seltetia.cydera.R

import unnamed.BaseActivity
import unnamed.SessionHolder
import unnamed.ComponentHolder
import unnamed.PhoneCodeDialogController
import unnamed.SessionRouter
import unnamed.NotificationClickListener
import unnamed.trackActivity

/**
 * Экран уведомления о блокировке аккаунта
 */
class NotificationAccountBlockedActivity : BaseActivity() {

    lateinit var accountRepository: SessionRouter
    var disposable: PhoneCodeDialogController? = null

    /**
     * A missing settings object or cache entry counts as disableOkkCall being false, so the flag
     * is then true.
     */
    val isNotBlocked: Boolean = !(SessionHolder.citySettings?.loadFromCache()?.disableOkkCall ?: false)

    val hasLimitFlag: Boolean = SessionHolder.citySettings?.loadFromCache()?.enableOkkChat ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_account_blocked)
        trackActivity()

        accountRepository = ComponentHolder.getAppComponent().createProfileRouter()

        requireViewById<MaterialButton>(R.id.btn_action).apply {
            setText(if (isNotBlocked) R.string.ok else R.string.settings)
            setOnClickListener(NotificationClickListener(this@NotificationAccountBlockedActivity, 0))
        }
        // Safe call: this button may be absent from the layout, unlike btn_action, for which
        // requireViewById throws.
        findViewById<View>(R.id.button)?.apply {
            setOnClickListener(NotificationClickListener(this@NotificationAccountBlockedActivity, 1))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dismissDialog()
    }
}
