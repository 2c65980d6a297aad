/*
 * Owns the two receivers that pass battery and power-saving changes to a single listener. activate
 * first drops any earlier listener through deactivate. It then builds a BatteryBroadcastReceiver,
 * which reports the current state right away, and a PowerSaveModeReceiver, registering each on the
 * application context with its own not-exported filter. deactivate unregisters whichever receivers
 * were created.
 */
package ru.alneria.sdk.platform

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import android.provider.Settings
import androidx.core.content.ContextCompat

class BatteryChangedManager(private val applicationContext: Context) {
    private var listener: BatteryChangedListener? = null
    private var batteryReceiver: BatteryBroadcastReceiver? = null
    private var powerSaveModeReceiver: PowerSaveModeReceiver? = null

    private fun activate(listener: BatteryChangedListener) {
        // Without this, a second activate would leave the earlier receivers registered, and they
        // would keep notifying the earlier listener.
        if (this.listener != null) {
            deactivate()
        }
        this.listener = listener
        batteryReceiver = BatteryBroadcastReceiver(applicationContext, listener)
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
            addAction(Intent.ACTION_BATTERY_LOW)
            addAction(Intent.ACTION_BATTERY_OKAY)
        }
        ContextCompat.registerReceiver(
            applicationContext, batteryReceiver!!, filter, ContextCompat.RECEIVER_NOT_EXPORTED
        )

        powerSaveModeReceiver = PowerSaveModeReceiver(applicationContext, listener)

        val powerSaveFilter = IntentFilter().apply {
            addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)
            // A vendor-specific action is listened for alongside the platform power-save action.
            addAction("huawei.intent.action.POWER_MODE_CHANGED_ACTION")
            addAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        }
        ContextCompat.registerReceiver(
            applicationContext, powerSaveModeReceiver!!, powerSaveFilter, ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }


    private fun deactivate() {
        listener = null
        if (batteryReceiver != null) {
            applicationContext.unregisterReceiver(batteryReceiver)
        }
        if (powerSaveModeReceiver != null) {
            applicationContext.unregisterReceiver(powerSaveModeReceiver)
        }
    }
}
