// Stand-in for the app store SDK's launcher activity (ru.rustore.sdk.activitylauncher.RuStoreActivityLauncher): opens the store's confirmation screen and hands its result to the caller's receiver.
package ru.rustore.sdk.activitylauncher

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver

class RuStoreActivityLauncher : Activity() {

    private var receiver: ResultReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        receiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER)
        if (savedInstanceState != null) return
        val confirmation: PendingIntent? = intent.getParcelableExtra(EXTRA_CONFIRMATION_PENDING_INTENT)
        try {
            startIntentSenderForResult(confirmation!!.intentSender, REQUEST_CODE, null, 0, 0, 0)
        } catch (e: Exception) {
            // No store screen to open: the caller gets a cancelled result.
            finishWith(RESULT_CANCELED, null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) finishWith(resultCode, data?.extras)
    }

    private fun finishWith(resultCode: Int, extras: Bundle?) {
        receiver?.send(resultCode, extras)
        receiver = null
        finish()
    }

    private companion object {
        const val EXTRA_RESULT_RECEIVER = "RESULT_RECEIVER"
        const val EXTRA_CONFIRMATION_PENDING_INTENT = "CONFIRMATION_PENDING_INTENT"
        const val REQUEST_CODE = 1
    }
}
