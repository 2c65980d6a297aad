/*
 * Shows an account-limited notice built like the blocked-account screen, but with
 * AccountLimitedClickListener on both buttons and a message that embeds the app title. onCreate
 * sets the layout, calls trackActivity, takes a SessionRouter, labels btn_action from
 * isNotBlocked, then fills the message text. The flags are read from cached city settings once,
 * when the object is built.
 */
package ru.seltetia.cydera.ui.activities.notifications

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.google.android.material.button.MaterialButton

import ru.seltetia.cydera.R

import unnamed.BaseActivity
import unnamed.SessionHolder
import unnamed.ComponentHolder
import unnamed.PhoneCodeDialogController
import unnamed.SessionRouter
import unnamed.AccountLimitedClickListener
import unnamed.ResourceHelper
import unnamed.trackActivity

/**
 * Экран уведомления об ограничении аккаунта
 */
class NotificationAccountLimitedActivity : BaseActivity() {

    lateinit var accountRepository: SessionRouter
    var disposable: PhoneCodeDialogController? = null

    val isNotBlocked: Boolean = !(SessionHolder.citySettings?.loadFromCache()?.disableOkkCall ?: false)

    val hasLimitFlag: Boolean = SessionHolder.citySettings?.loadFromCache()?.enableOkkChat ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_account_limited)
        trackActivity()

        accountRepository = ComponentHolder.getAppComponent().createProfileRouter()

        requireViewById<MaterialButton>(R.id.btn_action).apply {
            // The label is ok when disableOkkCall is unset or false, and settings when it is true.
            setText(if (isNotBlocked) R.string.ok else R.string.settings)
            setOnClickListener(AccountLimitedClickListener(this@NotificationAccountLimitedActivity, 0))
        }
        // Index 1 separates this button's action from btn_action's index 0 within the shared
        // listener class.
        findViewById<View>(R.id.button)?.apply {
            setOnClickListener(AccountLimitedClickListener(this@NotificationAccountLimitedActivity, 1))
        }

        findViewById<TextView>(R.id.message_text_view)?.apply {
            text = getString(
                R.string.notification_account_limited_message,
                ResourceHelper.getAppTitle(this@NotificationAccountLimitedActivity)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // disposable is null unless it is assigned elsewhere; when it is set, its dialog is
        // dismissed once the activity is destroyed.
        disposable?.dismissDialog()
    }
}
