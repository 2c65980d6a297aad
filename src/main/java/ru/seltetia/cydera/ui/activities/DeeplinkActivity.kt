package ru.seltetia.cydera.ui.activities

import android.content.Intent
import android.os.Bundle
import unnamed.BaseActivity
import unnamed.trackScreen

/**
 * Forwards the launching intent, extras included, to StartActivity and closes itself with no
 * transition animation.
 */
class DeeplinkActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackScreen(this)
        finish()
        val intent = Intent(intent)
        intent.setClass(this, StartActivity::class.java)
        overridePendingTransition(0, 0)
        startActivity(intent)
    }
}
