/*
 * Passes battery state to a BatteryChangedListener. On construction it reads the sticky
 * battery-changed broadcast once and reports the initial charging status and a low-battery flag.
 * After it is registered for power and battery broadcasts, each delivery is turned into boolean
 * flags for the listener.
 */
package ru.alneria.sdk.platform

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.core.content.ContextCompat

internal class BatteryBroadcastReceiver(
    applicationContext: Context,
    private val listener: BatteryChangedListener,
) :
    BroadcastReceiver() {
    private val BATTERY_LOW_LEVEL = 15
    private val batteryManager =
        applicationContext.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

    init {
        // Passing a null receiver only returns the current sticky battery intent and registers
        // nothing; the !! relies on that intent being present.
        val batteryStatus = ContextCompat.registerReceiver(
            applicationContext,
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )!!
        val status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
        listener.onBatteryChargingStatusChanged(status)
        val level: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Integer percentage truncates. For example, level 14 with scale 100 gives 14, which is
        // below 15 and so counts as low, and level 149 with scale 1000 also gives 14.
        val batteryPct: Int = level * 100 / scale
        val isLowBattery = batteryPct < BATTERY_LOW_LEVEL
        listener.onBatteryModeChanged(status, isLowBattery)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Each broadcast carries one action, so at most one of the four flags is true, yet both
        // listener calls are made on every broadcast.
        val isBatteryLow = intent.action.equals(Intent.ACTION_BATTERY_LOW)
        val isBatteryOkay = intent.action.equals(Intent.ACTION_BATTERY_OKAY)
        val isPowerConnected = intent.action.equals(Intent.ACTION_POWER_CONNECTED)
        val isPowerDisconnected = intent.action.equals(Intent.ACTION_POWER_DISCONNECTED)
        listener.onBatteryChargingStatusChanged(isPowerConnected, isPowerDisconnected)
        listener.onBatteryModeChanged(isBatteryLow, isBatteryOkay)
    }
}
