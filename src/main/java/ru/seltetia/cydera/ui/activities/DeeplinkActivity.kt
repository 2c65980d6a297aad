/*
 * Forwards its launch to StartActivity by finishing itself and starting a copy of its intent,
 * retargeted to that class, with no transition animation.
 */
package ru.seltetia.cydera.ui.activities

import android.content.Intent
import android.os.Bundle
import unnamed.BaseActivity
import unnamed.trackActivity

class DeeplinkActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackActivity()
        finish()
        val intent = Intent(intent)
        intent.setClass(this, StartActivity::class.java)
        overridePendingTransition(0, 0)
        startActivity(intent)
    }
}
